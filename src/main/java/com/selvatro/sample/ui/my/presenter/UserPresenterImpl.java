/*
 * Turns each action of the "my" screens into a network call. Every public method puts its
 * arguments into a HashMap under the backend's key names and gets the matching Observable from
 * ApiUtils' service. It passes that to request with the method's name as tag and a flag for the
 * loading dialog. request runs it through one shared ModelImpl bound to the view's lifecycle and
 * reports the response, or null on error, to View.result under that tag. The two pay methods share
 * payMap, so Alipay and WeChat send the same six keys. A view must be attached when a method is
 * called, since request reads getView() first.
 */
package com.selvatro.sample.ui.my.presenter;

import android.content.Context;

import com.selvatro.sample.base.ModelImpl;
import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.utils.ApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Builds each request's parameter map and answers through View.result under the method's name.
 * Orders and payments show the loading dialog, as the home presenter's do.
 */
public class UserPresenterImpl extends IUserPresenter.Presenter {
    private Context context;
    /**
     * Created once in the constructor and used for every call of this presenter.
     */
    private ModelImpl model;

    public UserPresenterImpl(Context context) {
        this.context = context;
        model = new ModelImpl();
    }

    /**
     * showLoading goes straight to ModelImpl; it is true for comments, withdrawals, adding a
     * skill, creating an order and both pay calls, and false for the rest.
     */
    private <T> void request(final String tag, Observable<T> observable, boolean showLoading) {
        model.request(context, observable, showLoading, false, getView().<T>bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // The view may have gone before the answer comes; the answer is then dropped.
                if (getView() != null) getView().result(tag, o);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // A failure reaches the view as null under the same tag, so callers must
                // null-check before casting.
                if (getView() != null) getView().result(tag, null);
            }
        });
    }

    @Override
    public void requestUserInfosByIDs(String userIds) {
        Map<String, Object> map = new HashMap<>();
        // One string for all peers, e.g. ids 12 and 34 go as "12,34".
        map.put("userIds", userIds);
        request("requestUserInfosByIDs", ApiUtils.getApiService().requestUserInfosByIDs(map), false);
    }

    @Override
    public void requestCommentByOrderCode(String goodsType, String orderCode, String commentLevel, String userId,
                                          String commentUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsType", goodsType);
        map.put("orderCode", orderCode);
        map.put("commentLevel", commentLevel);
        map.put("userId", userId);
        map.put("commentUserId", commentUserId);
        request("requestCommentByOrderCode", ApiUtils.getApiService().requestCommentByOrderCode(map), true);
    }

    @Override
    public void requestWalletMoney(String userId, String cashType, String realName, String account, String cashAmount,
                                   String actualAmount, String serviceCharge) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("cashType", cashType);
        map.put("realName", realName);
        map.put("account", account);
        map.put("cashAmount", cashAmount);
        map.put("actualAmount", actualAmount);
        map.put("serviceCharge", serviceCharge);
        // All amounts go as the strings the caller built; nothing here checks or converts them.
        request("requestWalletMoney", ApiUtils.getApiService().requestWalletMoney(map), true);
    }

    @Override
    public void requestGetSkillDetailByID(String userId, String skillId, String id, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("skillId", skillId);
        map.put("id", id);
        map.put("language", language);
        request("requestGetSkillDetailByID", ApiUtils.getApiService().requestGetSkillDetailByID(map), false);
    }

    @Override
    public void requestUploadFileAuth(int fileType) {
        Map<String, Object> map = new HashMap<>();
        // The only value here that is not a String: the int goes into the map as an Integer.
        map.put("fileType", fileType);
        request("requestUploadFileAuth", ApiUtils.getApiService().requestUploadFileAuth(map), false);
    }

    @Override
    public void requestAddSkill(String skillPrice, String skillId, String skillPriceTime, String id,
                                String skillExplian, List<String> skillPhotoes) {
        Map<String, Object> map = new HashMap<>();
        map.put("skillPrice", skillPrice);
        map.put("skillId", skillId);
        map.put("skillPriceTime", skillPriceTime);
        map.put("id", id);
        map.put("skillExplian", skillExplian);
        // The photo list goes in as the List itself, not as a joined string.
        map.put("skillPhotoes", skillPhotoes);
        request("requestAddSkill", ApiUtils.getApiService().requestAddSkill(map), true);
    }

    @Override
    public void requestLightCount(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        request("requestLightCount", ApiUtils.getApiService().requestLightCount(map), false);
    }

    @Override
    public void requestUserDetailByID(String userId, String language, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("language", language);
        // The token is sent in the body as well, next to userId and language.
        map.put("token", token);
        request("requestUserDetailByID", ApiUtils.getApiService().requestUserDetailByID(map), false);
    }

    @Override
    public void requestLightCountUpdate(String userId, String exposureStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("exposureStatus", exposureStatus);
        request("requestLightCountUpdate", ApiUtils.getApiService().requestLightCountUpdate(map), false);
    }

    @Override
    public void requestVIPAndLightList(String vipType, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("vipType", vipType);
        map.put("language", language);
        request("requestVIPAndLightList", ApiUtils.getApiService().requestVIPAndLightList(map), false);
    }

    @Override
    public void requestCreateVipOrder(String vipType, String buyCount, String goodsId, String orderSum, String buyerId,
                                      String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("vipType", vipType);
        map.put("buyCount", buyCount);
        map.put("goodsId", goodsId);
        map.put("orderSum", orderSum);
        map.put("buyerId", buyerId);
        map.put("remark", remark);
        request("requestCreateVipOrder", ApiUtils.getApiService().requestCreateVipOrder(map), true);
    }

    @Override
    public void requestOrderForAliPay(String orderCode, String channelId, String amount, String subject, String body,
                                      String goodsType) {
        // The map comes from payMap, so this call and requestOrderForWechat differ only in the
        // service method and the tag.
        request("requestOrderForAliPay", ApiUtils.getApiService().requestOrderForAliPay(
                payMap(orderCode, channelId, amount, subject, body, goodsType)), true);
    }

    @Override
    public void requestOrderForWechat(String orderCode, String channelId, String amount, String subject, String body,
                                      String goodsType) {
        request("requestOrderForWechat", ApiUtils.getApiService().requestOrderForWechat(
                payMap(orderCode, channelId, amount, subject, body, goodsType)), true);
    }

    /** The home presenter's pay keys, plus the goods type of the order being paid. */
    private Map<String, Object> payMap(String orderCode, String channelId, String amount, String subject, String body,
                                       String goodsType) {
        // Built fresh on each call, so the two pay requests never share a map.
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("channelId", channelId);
        map.put("amount", amount);
        map.put("subject", subject);
        map.put("body", body);
        map.put("goodsType", goodsType);
        return map;
    }
}
