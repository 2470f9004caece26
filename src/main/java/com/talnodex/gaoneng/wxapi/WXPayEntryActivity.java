/*
 * Receives WeChat Pay results and turns them into app events. `onCreate` builds the WeChat API
 * object and hands it the launching intent, and `onNewIntent` does the same for later intents. The
 * SDK then calls back `onReq` or `onResp` on this activity. Only pay-type responses are acted on:
 * each posts an event and closes the screen.
 */
package com.talnodex.gaoneng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvatro.sample.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.view.eventbus.EventBusUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in `onCreate`, which must run before `onNewIntent` uses it.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // `handleIntent` hands the request or response in the intent to this object's `onReq` or
        // `onResp`.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later `getIntent` calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: WeChat pay response; events 144 = pay succeeded, 145 = pay failed
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.d("--支付回调");
            // Only `ERR_OK` sends the success event; every other code, listed or not, sends the
            // failure event with an empty payload, and only the log text differs.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--认证被否决");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--一般错误-1");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    EventBusUtils.sendMessageEvent(144, "");
                    LogUtils.d("--支付成功");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--支付失败");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--不支持错误");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--用户取消");
                    break;
                default:
                    EventBusUtils.sendMessageEvent(145, "");
                    LogUtils.d("--未知错误" + baseResp.errCode);
                    break;
            }
            // Only a pay response closes the activity; other response types leave it open.
            finish();

        }

    }
}
