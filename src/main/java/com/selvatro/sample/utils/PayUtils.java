package com.selvatro.sample.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.utils.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays an order the server made (woods/api/pay/create_order) with Alipay or WeChat. Alipay answers
 * through the listener; WeChat answers through WXPayEntryActivity as events 144 (paid) / 145
 * (failed).
 */
public class PayUtils {
    private static final String WX_PAY_KEY = "YOUR_WECHAT_PAY_API_KEY";
    private static boolean aliPaying;

    public interface OnPayListener {
        void onPaySuccess();

        void onPayFail();
    }

    /**
     * Runs PayTask.payV2 on a worker thread (one payment at a time). On the main thread: "9000" is
     * paid, "6001" (cancelled) and "8000" (being confirmed) only toast, anything else failed.
     */
    public static void payAli(final Activity activity, final String payParams, final OnPayListener listener) {
        if (aliPaying) return;
        aliPaying = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> answer = null;
            try {
                answer = new PayTask(activity).payV2(payParams, true);
            } finally {
                final String status = new PayResult(answer).getResultStatus();
                main.post(() -> {
                    aliPaying = false;
                    if ("9000".equals(status)) {
                        listener.onPaySuccess();
                    } else if ("6001".equals(status)) {
                        ToastUtils.showToastNormal(R.string.toast_cancel_pay);
                    } else if ("8000".equals(status)) {
                        ToastUtils.showToastNormal(R.string.toast_wait_check);
                    } else {
                        listener.onPayFail();
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the signed pay request to the WeChat app and returns whether it went; without the app
     * it offers the app's download page and returns false.
     */
    public static boolean payWeChat(final Activity activity, OrderWechatBean info) {
        OrderWechatBean.PayParamsBean params = info.getPayParams();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, params.getAppid());
        api.registerApp(params.getAppid());
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastNormal(R.string.toast_install_wechat);
            new AlertDialog.Builder(activity).setTitle(R.string.pay_download_title).setMessage(R.string.pay_download_wechat)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_positive, (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/d"))))
                    .setNegativeButton(R.string.btn_negative, null)
                    .show();
            return false;
        }
        PayReq req = new PayReq();
        req.appId = params.getAppid();
        req.partnerId = params.getPartnerid();
        req.prepayId = params.getPrepayid();
        req.packageValue = params.getPackageX();
        req.nonceStr = params.getNoncestr();
        req.timeStamp = params.getTimestamp();
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + WX_PAY_KEY;
        req.sign = MD5Utils.getMessageDigest(signed.getBytes()).toUpperCase();
        return api.sendReq(req);
    }
}
