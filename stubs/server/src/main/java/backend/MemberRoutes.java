// Stand-in backend's endpoints for members and the Mine tab (not part of the app).
//
// Tables read here (rows named as the app's beans name their fields):
//   service_records  ServiceEntity (id, service_date "yyyy-MM-dd", service_time minutes, product_name, waiter_name,
//                    shopfront_name...) + customer_id; created by the store workspace's service records (SERVICE_RECORD).
//   item_sales       ProductEntity (id, product_name, sale_date, billing_type 1 uses / 2 days / 3 unlimited,
//                    residual_value, effective_date, deadline_date...) + customer_id; created by item sales and member
//                    settlements in the store workspace.
//   recharges        RechargeEntity (consume_type, amount, create_time "yyyy-MM-dd HH:mm:ss") + customer_id +
//                    is_vip_sale (1 = a store-card entry); created by top-ups and settlements in the store workspace.
//   shops            ServiceEntity (id, name, address, phone, serve_start/serve_end "HH:mm:ss"); seed (back office).
package backend;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.utils.Url;

import java.util.Comparator;
import java.util.List;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(Url.MY_SERVICE_RECORD, call -> call.page(newest(store.where("service_records",
                row -> Store.text(row, "customer_id").equals(call.str("customer_id"))), "service_date")));
        // query_billing "1": the sold items that carry a service entitlement (billed by uses, days or unlimited).
        backend.route(Url.SERVICE_LIST, call -> call.page(newest(store.where("item_sales",
                row -> Store.text(row, "customer_id").equals(call.str("customer_id"))
                        && (!"1".equals(call.str("query_billing")) || row.has("billing_type"))), "sale_date")));
        backend.route(Url.RECHARGE_LIST, call -> call.page(newest(store.where("recharges",
                row -> Store.text(row, "customer_id").equals(call.str("customer_id"))
                        && (call.str("is_vip_sale").isEmpty() || Store.text(row, "is_vip_sale").equals(call.str("is_vip_sale")))),
                "create_time")));
        backend.route(Url.QUERY_SHOP, call -> call.page(store.where("shops",
                row -> Store.contains(row, call.str("searchKeyword"), "name", "address"))));
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, field)).reversed());
        return rows;
    }
}
