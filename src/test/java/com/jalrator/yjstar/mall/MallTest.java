package com.jalrator.yjstar.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.AppTest;
import com.jalrator.yjstar.utils.RxHttpManager;
import com.jalrator.yjstar.utils.Url;
import com.jalrator.yjstar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall tests' base: products, addresses and orders put in the store as the back office and the app leave them. */
abstract class MallTest extends AppTest {

    /** A lamp of two specs, 颜色 (白色 129.00, 灰色 139.00) × 尺寸 (标准), free shipping, labelled 正品保障 and 极速发货. */
    JsonObject lamp(int whiteStock, int greyStock) {
        return backend.store.insert("products", JsonParser.parseString("{cls_id:'pc1',is_hot:1,product_name:'星空香薰灯',"
                + "product_title:'柔光助眠香薰灯',product_desc:'三档柔光',product_detail:'<p>详情</p>',product_label:'1',"
                + "service_label:'sl1,sl3',freight_charges:'0.00',virtual_sales:236,product_spec:2,spec_key:'颜色;尺寸',"
                + "spec_value:'白色,灰色;标准',skuList:[{id:'w',product_sku:'{\"颜色\":\"白色\",\"尺寸\":\"标准\"}',"
                + "sales_price:'129.00',line_price:'159.00',product_inventory:" + whiteStock + "},{id:'g',product_sku:"
                + "'{\"颜色\":\"灰色\",\"尺寸\":\"标准\"}',sales_price:'139.00',line_price:'169.00',product_inventory:"
                + greyStock + "}]}").getAsJsonObject());
    }

    /** A scale of a single spec at 199.00 with 10.00 freight. */
    JsonObject scale(int stock) {
        return backend.store.insert("products", JsonParser.parseString("{cls_id:'pc2',is_hot:0,product_name:'轻盈体重秤',"
                + "product_title:'轻盈体重秤',product_label:'',service_label:'sl2',freight_charges:'10.00',virtual_sales:12,"
                + "product_spec:1,singleSpec:{id:'one',product_sku:'',sales_price:'199.00',line_price:'249.00',"
                + "product_inventory:" + stock + "}}").getAsJsonObject());
    }

    /** A shipping address (common_info type 3) of the user, as AddTravelersActivity stores it. */
    JsonObject address(JsonObject user, String name, String place, int isDefault) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.get("id").getAsString());
        row.addProperty("type", 3);
        row.addProperty("name", name);
        row.addProperty("phone", "13800138000");
        row.addProperty("address", "浙江省杭州市西湖区");
        row.addProperty("address_detail", place);
        row.addProperty("is_default", isDefault);
        return backend.store.insert("common_info", row);
    }

    /** Places an order as the app does (SAVE_SHOP_ORDER with the session's token) and returns the stored row. */
    JsonObject order(JsonObject product, String specId, int num, JsonObject address, String memo) throws Exception {
        String item = "[{\"specId\":\"" + specId + "\",\"itemId\":\"" + product.get("id").getAsString() + "\",\"num\":\"" + num + "\"}]";
        JsonObject body = new JsonObject();
        body.addProperty("payWay", "0");
        body.addProperty("itemList", item);
        body.addProperty("addressIdStr", address.get("id").getAsString());
        body.addProperty("memo", memo);
        Request request = new Request.Builder().url(Url.update + Url.SAVE_SHOP_ORDER)
                .header("Authorization", RxHttpManager.mAccessToken)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String masterId = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("masterId").getAsString();
            return backend.store.byId("orders", masterId);
        }
    }

    /** WeChat handing its pay result to the app, as it opens WXPayEntryActivity after a payment; returns that screen. */
    static Activity wechatPays(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm")));
    }

    static int stock(JsonObject product, int sku) {
        JsonObject spec = product.has("skuList") ? product.getAsJsonArray("skuList").get(sku).getAsJsonObject()
                : product.getAsJsonObject("singleSpec");
        return spec.get("product_inventory").getAsInt();
    }

    /** Waits out the app's double-click guard (half a second on the real clock). */
    static void guardLetsGo() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        AppDriver.click(dialog.findViewById(id));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The view in a list that shows this text, for clicking a row or a tag. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
