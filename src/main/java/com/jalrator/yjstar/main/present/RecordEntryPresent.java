/*
 * Runs every server call behind the record-entry screen. Each public method builds one POST
 * against a Url constant, parses the reply into a bean class, and hands the result to a
 * RecordEntryActivity callback reached through getView(). The only state shared across methods is
 * the activity held in mContext, which each request passes to RxLife.asOnMain. No method calls
 * another or keeps a reply, so any chaining between requests, such as feeding an id from one reply
 * into the next call, has to happen outside this class. Several methods share one success
 * callback, so the view cannot tell from the callback alone which request finished.
 */
package com.jalrator.yjstar.main.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.main.activity.RecordEntryActivity;
import com.jalrator.yjstar.main.bean.CampaignTypeBean;
import com.jalrator.yjstar.main.bean.ProductEntity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.bean.RegulateBean;
import com.jalrator.yjstar.main.bean.SaleBean;
import com.jalrator.yjstar.main.bean.ServiceBean;
import com.jalrator.yjstar.main.bean.ServiceListBean;
import com.jalrator.yjstar.main.bean.StoreBean;
import com.jalrator.yjstar.mine.bean.MemberInfoBean;
import com.jalrator.yjstar.mine.bean.UploadBean;
import com.jalrator.yjstar.mine.bean.UserInfoBean;
import com.jalrator.yjstar.utils.Url;

import java.io.File;
import java.util.List;

import rxhttp.RxHttp;

/**
 * Presenter for RecordEntryActivity. Each method sends one request and answers through exactly one
 * view callback. A response code of 200 goes to the matching success method, and any other code
 * goes to recordEntryFail with the server message. A thrown error goes to showNetworkError.
 */
public class RecordEntryPresent extends BasePresent<RecordEntryActivity> {

    /**
     * Lifecycle owner for every request. RxLife.asOnMain delivers each reply on the main thread
     * and disposes the subscription when this activity is destroyed, so a late reply is dropped
     * rather than reaching a dead view.
     */
    AppCompatActivity mContext;

    /**
     * Only the activity is stored here. The view used in callbacks comes from getView(), so the
     * two are set independently of each other.
     */
    public RecordEntryPresent(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    // 所有项目
    public void projectAll(String type) {
        // Sends query_project as the string "2" and passes the type argument under the customer_id
        // key. The whole ServiceBean data object goes to queryAllSuccess without a list being
        // taken out of it.
        RxHttp.postJson(Url.QUERY_ALL)
                .add("query_project", "2")
                .add("customer_id",type)
                .toObservable(ServiceBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().queryAllSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    /**
     * Each argument becomes one JSON key. Most keep their name, but waiterId is sent as waiter_id
     * and contactPhone as contact_phone. channel is sent as a number and every other value as a
     * string, with no check here for empty or null input.
     */
    public void insertCustomer(String name, String sex, String age, String phone, int channel, String join_time, String fwshopfront_id,String waiterId,String contact,String contactPhone,String remark,String cover_url) {
        RxHttp.postJson(Url.INSERT_CUSTOMER)
                .add("name", name)
                .add("sex", sex)
                .add("age", age)
                .add("phone", phone)
                .add("channel", channel)
                .add("join_time", join_time)
                .add("fwshopfront_id", fwshopfront_id)
                .add("waiter_id", waiterId)
                .add("contact",contact)
                .add("contact_phone",contactPhone)
                .add("remark",remark)
                .add("cover_url",cover_url)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        // The success callback carries no data, so nothing from the reply, such as
                        // the new customer's id, reaches the view.
                        getView().insertCustomerSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void pageShopFront() {
        // Asks for page 1 with pageSize 1000. This is one fetch with no follow-up for later pages,
        // so at most 1000 shop fronts reach the view.
        RxHttp.postJson(Url.QUERY_SHOP)
                .add("pageNum",1)
                .add("pageSize",1000)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        // Only the list inside the paged data object is passed on, not the paging
                        // fields around it.
                        getView().pageShopFrontSuccess(registerBean.getData().getList());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> {
            // The throwable is discarded, so the view learns only that the request failed, not
            // why.
            getView().showNetworkError();
        });
    }
    public void pageWaiter(String shopFrontId) {
        // Uses the same single 1000-row page as pageShopFront, narrowed to one shop front. The key
        // is fwShopFrontId in camel case, unlike the snake-case fwshopfront_id used by the insert
        // calls.
        RxHttp.postJson(Url.QUERY_WAITER)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("fwShopFrontId",shopFrontId)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().pageWaiterSuccess(registerBean.getData().getList());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> {
            getView().showNetworkError();
        });
    }
    public void pageCustomer(String keyword) {
        // The keyword goes under searchKeyword inside the same 1000-row page. Results use
        // pageCustomerSuccess, the same callback as allCustomer.
        RxHttp.postJson(Url.QUERY_CUSTOMER)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("searchKeyword",keyword)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().pageCustomerSuccess(registerBean.getData().getList());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> {
            getView().showNetworkError();
        });
    }
    public void insertCustomerChat(String customer_id, String fwshopfront_id,String waiterId,String chat_time,int type,int channel,String content) {
        // type and channel are sent as numbers and the rest as strings. Success reuses
        // addCommunicationSuccess, which four other write methods in this class also call.
        RxHttp.postJson(Url.CUSTOMER_CHAT)
                .add("customer_id", customer_id)
                .add("fwshopfront_id", fwshopfront_id)
                .add("waiter_id", waiterId)
                .add("chat_time", chat_time)
                .add("type", type)
                .add("channel", channel)
                .add("content", content)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().addCommunicationSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    public void uploadFile(String fileName, int type, File file) {
        // This is the only method that builds a multipart form instead of a JSON body, because the
        // file must travel as a file part. fileName and type go as plain form fields beside it.
        RxHttp.postForm(Url.UPLOAD_FILE)
                .add("fileName", fileName)
                .add("type", type)
                .addFile("file", file)
                .toObservable(UploadBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        // The UploadBean data is handed back as-is, and it is up to the view to
                        // use it, for example as a later img_url or cover_url value.
                        getView().uploadFileSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    public void addServiceRecord(String customer_id, String shopfront_id,String waiter_id,String item_id,String item_name,String service_date,String service_time,String before_systolic_pressure,String before_diastolic_pressure,String after_systolic_pressure,String after_diastolic_pressure,String before_blood_sugar,String after_blood_sugar,String img_url,int billing_type,String product_name,String remark,String sale_id,String before_pulse,String after_pulse) {
        // billing_type is the only numeric field. Blood pressure, blood sugar and pulse readings
        // arrive as strings and are sent unchanged, so no numeric check, range check or unit
        // conversion happens here. An empty reading reaches the server exactly as typed.
        RxHttp.postJson(Url.SERVICE_RECORD)
                .add("customer_id", customer_id)
                .add("shopfront_id", shopfront_id)
                .add("waiter_id", waiter_id)
                .add("item_id", item_id)
                .add("item_name", item_name)
                .add("service_date", service_date)
                .add("service_time", service_time)
                .add("before_systolic_pressure", before_systolic_pressure)
                .add("before_diastolic_pressure", before_diastolic_pressure)
                .add("after_systolic_pressure", after_systolic_pressure)
                .add("after_diastolic_pressure", after_diastolic_pressure)
                .add("before_blood_sugar", before_blood_sugar)
                .add("after_blood_sugar", after_blood_sugar)
                .add("img_url", img_url)
                .add("billing_type",billing_type)
                .add("product_name",product_name)
                .add("remark", remark)
                .add("sale_id", sale_id)
                .add("before_pulse", before_pulse)
                .add("after_pulse", after_pulse)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        // Shares addCommunicationSuccess with the chat, sale, recharge and
                        // settlement calls, so the view cannot tell these successes apart by
                        // callback.
                        getView().addCommunicationSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    public void addItemSale(String customer_id, String shopfront_id,String shopfront_name,String waiter_id,String waiter_name,String total_amount_actually,String discount_amount,String total_amount_receivable,String salesperson_id,String sale_date,String remark,List<ProductEntity> selectedItemList) {
        // Sends the same twelve keys as memberSettlement, and only the endpoint differs, so a
        // field change usually has to be made in both methods. The three amounts are strings and
        // are not checked against each other here. selectedItemList is added as a List, which the
        // JSON body carries as an array of ProductEntity objects.
        RxHttp.postJson(Url.SALE_RECORD)
                .add("customer_id", customer_id)
                .add("shopfront_id", shopfront_id)
                .add("shopfront_name", shopfront_name)
                .add("waiter_id", waiter_id)
                .add("waiter_name", waiter_name)
                .add("total_amount_actually", total_amount_actually)
                .add("discount_amount", discount_amount)
                .add("total_amount_receivable", total_amount_receivable)
                .add("salesperson_id", salesperson_id)
                .add("sale_date", sale_date)
                .add("remark", remark)
                .add("selectedItemList", selectedItemList)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().addCommunicationSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void saleList(String customerId) {
        // Posts to SERVICE_LIST with query_billing set to the string "1" and parses the reply as a
        // SaleBean. Like the other paged calls, it reads only page 1 of up to 1000 rows for the
        // given customer.
        RxHttp.postJson(Url.SERVICE_LIST)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("customer_id",customerId)
                .add("query_billing","1")
                .toObservable(SaleBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().saleListSuccess(registerBean.getData().getList());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    //获得通过ID获取项目或套餐
    public void getTypeId(String typeId,int category) {
        // category is never sent to the server. It is captured by the lambda together with typeId
        // and echoed to getTypeIdSuccess, so the view can match each reply to its request when
        // several are in flight.
        RxHttp.postJson(Url.GET_TYPE_ID)
                .add("type_id",typeId)
                .toObservable(CampaignTypeBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().getTypeIdSuccess(registerBean.getData(),typeId,category);
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void allCustomer() {
        // Sends no keyword and reuses pageCustomerSuccess. A reply from this method and one from
        // pageCustomer therefore look the same to the view.
        RxHttp.postJson(Url.ALL_CUSTOMER)
                .add("pageNum",1)
                .add("pageSize",1000)
                .toObservable(ServiceListBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().pageCustomerSuccess(registerBean.getData().getList());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void isCustomerExist(String phone,String name,String sex,String age,String joinTime,String remark,String typeId) {
        // Only phone is sent. The other six arguments are captured by the lambda and returned with
        // the RegulateBean data, so the form values travel with the reply instead of being stored
        // in this presenter.
        RxHttp.postJson(Url.CUSTOMER_EXIST)
                .add("phone",phone)
                .toObservable(RegulateBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().isCustomerExistSuccess(registerBean.getData(),phone,name,sex,age,joinTime,remark,typeId);
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void warehouseDetail(String id) {
        // Looks up one record by id and passes the StoreBean data object to
        // warehouseDetailSuccess.
        RxHttp.postJson(Url.WAREHOUSE_DETAIL)
                .add("id",id)
                .toObservable(StoreBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().warehouseDetailSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void getStore(String phone) {
        // Parses the same StoreBean type as warehouseDetail but sends page 1 of 1000 rows. It
        // filters by phone, and name is always sent empty.
        RxHttp.postJson(Url.GET_STORE)
                .add("pageNum",1)
                .add("pageSize",1000)
                .add("phone",phone)
                .add("name","")
                .toObservable(StoreBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().getStoreSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void userInfo() {
        // Adds no fields of its own and passes the UserInfoBean data straight to userInfoSuccess.
        RxHttp.postJson(Url.USER_INFO)
                .toObservable(UserInfoBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().userInfoSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void memberRecharge(String customer_id,String shopfront_id,String waiter_id,String customer_name,String shopfront_name,String phone,String waiter_name,String membership_amount,String remark,int consume_type) {
        // membership_amount is a string and is not validated here, while consume_type is sent as a
        // number. As with the other write calls, success carries no data back.
        RxHttp.postJson(Url.MEMBER_RECHARGE)
                .add("customer_id", customer_id)
                .add("shopfront_id", shopfront_id)
                .add("waiter_id", waiter_id)
                .add("customer_name", customer_name)
                .add("shopfront_name", shopfront_name)
                .add("phone", phone)
                .add("waiter_name", waiter_name)
                .add("membership_amount", membership_amount)
                .add("remark", remark)
                .add("consume_type",consume_type)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().addCommunicationSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void memberSettlement(String customer_id,String shopfront_id,String shopfront_name,String waiter_id,String waiter_name,String total_amount_actually,String discount_amount,String total_amount_receivable,String salesperson_id,String sale_date,String remark,List<ProductEntity> selectedItemList) {
        // Same key set and order as addItemSale but posted to MEMBER_SETTLEMENT, so the same
        // product list serialisation applies.
        RxHttp.postJson(Url.MEMBER_SETTLEMENT)
                .add("customer_id", customer_id)
                .add("shopfront_id", shopfront_id)
                .add("shopfront_name", shopfront_name)
                .add("waiter_id", waiter_id)
                .add("waiter_name", waiter_name)
                .add("total_amount_actually", total_amount_actually)
                .add("discount_amount", discount_amount)
                .add("total_amount_receivable", total_amount_receivable)
                .add("salesperson_id", salesperson_id)
                .add("sale_date", sale_date)
                .add("remark", remark)
                .add("selectedItemList", selectedItemList)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().addCommunicationSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
    public void judgeShipAmount(String customerId,String totalAmountActually) {
        // Only a 200 code reaches judgeShipAmountSuccess, which carries no data. Any other code
        // goes to recordEntryFail with the server message, so a refusal from the server and any
        // other error reach the view by the same path.
        RxHttp.postJson(Url.JUDGE_SHIP_AMOUNT)
                .add("customer_id", customerId)
                .add("total_amount_actually", totalAmountActually)
                .toObservable(RegisterBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().judgeShipAmountSuccess();
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }

    public void memberInfo(String customerId) {
        // Sends only customer_id and hands the MemberInfoBean data object to memberInfoSuccess
        // unchanged.
        RxHttp.postJson(Url.MEMBER_INFO)
                .add("customer_id", customerId)
                .toObservable(MemberInfoBean.class)
                .as(RxLife.asOnMain(mContext)).subscribe(registerBean -> {
                    if (registerBean.getCode() == 200) {
                        getView().memberInfoSuccess(registerBean.getData());
                    } else {
                        getView().recordEntryFail(registerBean.getMsg());
                    }
                },throwable -> getView().showNetworkError());
    }
}
