package com.jalrator.yjstar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付、分享与客服。The app id is the one WXPayEntryActivity registers with; it and the
 * customer-service ids are placeholders to be replaced by the real values of the WeChat account.
 */
public class WXPayUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** 企业微信客服：企业ID与客服链接 */
    private static final String CORP_ID = "YOUR_WECHAT_CORP_ID";
    private static final String CUSTOMER_SERVICE_URL = "YOUR_WECHAT_CUSTOMER_SERVICE_URL";

    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    private static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    private static IWXAPI installedApi(Context context) {
        IWXAPI api = createApi(context);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(context, "您还未安装微信客户端");
            return null;
        }
        return api;
    }

    /**
     * 调起微信支付；结果由 wxapi.WXPayEntryActivity 接收
     */
    public void toWXPay(Activity activity) {
        IWXAPI api = installedApi(activity);
        if (api == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        api.sendReq(req);
    }

    /**
     * 分享网页。scene 为分享弹窗给出的值：1 分享给微信好友，0 分享到朋友圈。
     */
    public static void shareWeb(Context context, String url, String title, Bitmap thumb, String desc, int scene) {
        IWXAPI api = installedApi(context);
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 打开微信客服会话
     */
    public static void toWXCustomerService(Activity activity) {
        IWXAPI api = installedApi(activity);
        if (api == null) {
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = CORP_ID;
        req.url = CUSTOMER_SERVICE_URL;
        api.sendReq(req);
    }

    /**
     * 支付参数，均为服务端下单返回的值
     */
    public static class WXPayBuilder {
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
