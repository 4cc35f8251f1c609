/*
 * Receives WeChat payment results: onCreate creates the SDK handle and passes it the launching
 * intent, later intents arrive through onNewIntent, and onResp routes each outcome. A non-empty
 * masterId read from shared preferences selects PayOrderActivity, and an empty one selects
 * PayResultActivity. The type extra is 0 for success and 1 for failure, and only success posts a
 * PaySuccessEvent.
 */
package com.jalrator.yjstar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalrator.yjstar.main.activity.PayOrderActivity;
import com.jalrator.yjstar.main.event.PaySuccessEvent;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.warning.activity.PayResultActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when this instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled, and error codes other than the three below leave the
		// activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				case 0:
					// Code 0 is success; the event carries masterId when one is stored and an
					// empty id otherwise.
					String orderId = (String) SharedPreferencesUtils.getValue(WXPayEntryActivity.this, "masterId", "");
					if (!TextUtils.isEmpty(orderId)) {
						EventBus.getDefault().post(new PaySuccessEvent(orderId));
						Intent intent = new Intent(WXPayEntryActivity.this, PayOrderActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					} else {
						EventBus.getDefault().post(new PaySuccessEvent(""));
						Intent intent0 = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
						intent0.putExtra("type", 0);
						startActivity(intent0);
					}
					finish();
					break;
				// Code -1 is a general error: the same routing as success, with type 1 and no
				// event.
				case -1:
					String orderId1 = (String) SharedPreferencesUtils.getValue(WXPayEntryActivity.this, "masterId", "");
					if (!TextUtils.isEmpty(orderId1)) {
						Intent intent = new Intent(WXPayEntryActivity.this, PayOrderActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}
					finish();
					break;
				// Code -2 is a user cancel: it shows a toast and closes, with no event and no
				// result screen.
				case -2:
					ToastUtils.showShort(WXPayEntryActivity.this, "取消支付");
					finish();
					break;
			}
		}
	}
}
