/*
 * Turns each home-screen request into a String-keyed parameter map, sends it through one shared
 * ModelImpl together with the service call that ApiUtils builds, and routes the outcome back to
 * the attached view. Every method follows the same path: fill a HashMap, call model.request with
 * the stored Context and the view's bindLifecycle(), and answer through an
 * ObserverResponseListener. Both callbacks report through the single View.result(String, Object)
 * channel. They tag the payload with a key that is usually the method's own name, and onError
 * sends null instead of a payload. A view must be attached whenever a request method runs, because
 * bindLifecycle() is called on getView() without a null check, while the callbacks tolerate a view
 * that has since detached.
 */
package com.selvatro.sample.ui.home.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.selvatro.sample.base.ModelImpl;
import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.utils.ApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state, so several requests may be in flight at once; their answers arrive
 * independently and are told apart only by the key string passed to result.
 */
public class HomePresenterImpl extends IHomePresenter.Presenter {
    /**
     * One ModelImpl is created in the constructor and reused for every request this presenter
     * sends.
     */
    private ModelImpl model;
    /**
     * Handed in at construction and passed unchanged as the first argument of each model.request
     * call; the reference is held for as long as this presenter lives.
     */
    private Context context;

    public HomePresenterImpl(Context context) {
        this.context = context;
        model = new ModelImpl();
    }

    /**
     * Sends the filter query for the home user list. Only the gender value is checked; the
     * distance bounds, age range, hobby and page are put as given, including null or empty
     * strings, since a HashMap accepts null values.
     */
    @Override
    public void requestHomeUsersByFilter(String userId, String longitude, String latitude, String startDistance, String distance, String expectGender, String expectAgeStart, String expectAgeEnd, String expectHobby, String page) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("longitude", longitude);
        requestMap.put("latitude", latitude);
        requestMap.put("startDistance", startDistance);
        requestMap.put("distance", distance);
        // "-1" means no gender filter
        if (!"-1".equals(expectGender)) {
            requestMap.put("expectGender", expectGender);
        }
        // Worked count: with expectGender "-1" the map holds nine entries. With any other value it
        // holds ten, and that includes null, because "-1".equals(null) is false.
        requestMap.put("expectAgeStart", expectAgeStart);
        requestMap.put("expectAgeEnd", expectAgeEnd);
        requestMap.put("expectHobby", expectHobby);
        requestMap.put("page", page);
        // The two flags after the service call are false, false here. Of the methods in this
        // class, the create-order, both payment-channel, favourite, cancel, device-info,
        // update-check and balance-order requests pass true as the first flag, and all others pass
        // false; what the flags control is decided inside ModelImpl.
        model.request(context, ApiUtils.getApiService().requestHomeUsersByFilter(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    // Success path: the raw response object is forwarded untouched, so any parsing
                    // into a typed result happens in the view.
                    @Override
                    public void onNext(Object o) {
                        // The view is checked again here because the response can arrive after the
                        // view detached; without this check the callback would call result on
                        // null.
                        if (getView() != null) {
                            getView().result("requestHomeUsersByFilter", o);
                        }
                    }

                    // Failure path: the exception is dropped and the view receives the same key
                    // with null data, so a view must treat null as the error signal for this key.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestHomeUsersByFilter", null);
                        }
                    }
                });
    }

    /**
     * Saves the device's located address. Arguments bind by position, so the values a caller
     * passes as the interface's isAuto and longitudeLatitudeFailTimes are sent under the keys
     * status and locationStatus.
     */
    @Override
    public void requestSaveUserLocateInfo(String province, String city, String area, String latitude, String longitude, String locationInfo, String userId, String status, String locationStatus) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("province", province);
        requestMap.put("city", city);
        requestMap.put("area", area);
        requestMap.put("latitude", latitude);
        // Longitude and locationInfo are left out when null or "", since TextUtils.isEmpty covers
        // both; latitude is always put. For example, latitude "" with longitude "" yields a map
        // that has a latitude entry and no longitude entry.
        if (!TextUtils.isEmpty(longitude)) {
            requestMap.put("longitude", longitude);
        }
        if (!TextUtils.isEmpty(locationInfo)) {
            requestMap.put("locationInfo", locationInfo);
        }
        requestMap.put("userId", userId);
        requestMap.put("status", status);
        requestMap.put("locationStatus", locationStatus);
        model.request(context, ApiUtils.getApiService().requestSaveUserLocateInfo(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestSaveUserLocateInfo", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestSaveUserLocateInfo", null);
                        }
                    }
                });
    }

    /**
     * Fetches the interest list for the filter, keyed only by language. The result key keeps this
     * method's spelling, so the view must match "requestFilterInteres" exactly.
     */
    @Override
    public void requestFilterInteres(String language) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("language", language);
        model.request(context, ApiUtils.getApiService().requestFilterInteres(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestFilterInteres", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestFilterInteres", null);
                        }
                    }
                });
    }

    /**
     * Looks up one user's detail; the token travels inside the parameter map next to userId and
     * language, not through anything else set in this class.
     */
    @Override
    public void requestUserDetailByID(String userId, String language, String token) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("language", language);
        requestMap.put("token", token);
        model.request(context, ApiUtils.getApiService().requestUserDetailByID(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestUserDetailByID", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestUserDetailByID", null);
                        }
                    }
                });
    }

    /**
     * Sends the collect toggle. isCollect is passed through as given, so the caller decides which
     * string means add and which means remove.
     */
    @Override
    public void requestCollectByID(String userId, String collectUserId, String isCollect) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("collectUserId", collectUserId);
        requestMap.put("isCollect", isCollect);
        model.request(context, ApiUtils.getApiService().requestCollectByID(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestCollectByID", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestCollectByID", null);
                        }
                    }
                });
    }

    /**
     * Requests one skill's detail. skillId and id are each sent under their own key, and this
     * method does not check them against each other.
     */
    @Override
    public void requestGetSkillDetailByID(String userId, String skillId, String id, String language) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("skillId", skillId);
        requestMap.put("id", id);
        requestMap.put("language", language);
        model.request(context, ApiUtils.getApiService().requestGetSkillDetailByID(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestGetSkillDetailByID", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestGetSkillDetailByID", null);
                        }
                    }
                });
    }

    /**
     * Creates an order from eight caller-supplied strings, including the caller-built orderCode.
     * Nothing is recomputed here, so orderSum is exactly what the caller passes.
     */
    @Override
    public void requestCreateOrder(String goodsServiceTime, String buyCount, String goodsId, String orderSum, String buyerId, String sellerId, String orderCode, String remark) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("goodsServiceTime", goodsServiceTime);
        requestMap.put("buyCount", buyCount);
        requestMap.put("goodsId", goodsId);
        requestMap.put("orderSum", orderSum);
        requestMap.put("buyerId", buyerId);
        requestMap.put("sellerId", sellerId);
        requestMap.put("orderCode", orderCode);
        requestMap.put("remark", remark);
        model.request(context, ApiUtils.getApiService().requestCreateOrder(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestCreateOrder", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestCreateOrder", null);
                        }
                    }
                });
    }

    /**
     * Asks the server for a payment-channel order. This method and requestOrderForWechat build
     * identical five-entry maps and differ only in the service call and the result key, which is
     * how the view tells which channel answered.
     */
    @Override
    public void requestOrderForAliPay(String orderCode, String channelId, String amount, String subject, String body) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("orderCode", orderCode);
        requestMap.put("channelId", channelId);
        requestMap.put("amount", amount);
        requestMap.put("subject", subject);
        requestMap.put("body", body);
        model.request(context, ApiUtils.getApiService().requestOrderForAliPay(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestOrderForAliPay", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestOrderForAliPay", null);
                        }
                    }
                });
    }

    /**
     * The map is the same as in the previous method; channelId is sent as given and is not checked
     * against the service call chosen here.
     */
    @Override
    public void requestOrderForWechat(String orderCode, String channelId, String amount, String subject, String body) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("orderCode", orderCode);
        requestMap.put("channelId", channelId);
        requestMap.put("amount", amount);
        requestMap.put("subject", subject);
        requestMap.put("body", body);
        model.request(context, ApiUtils.getApiService().requestOrderForWechat(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestOrderForWechat", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestOrderForWechat", null);
                        }
                    }
                });
    }

    @Override
    public void requestGetGoalInfos(String language) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("language", language);
        model.request(context, ApiUtils.getApiService().requestGetGoalInfos(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestGetGoalInfos", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestGetGoalInfos", null);
                        }
                    }
                });
    }

    /**
     * Sends the chosen goal ids as a List under one key. Every other request in this class puts
     * only strings into its map.
     */
    @Override
    public void requestUpdateUserInfoSample(List<Integer> userGoalIds) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userGoalIds", userGoalIds);
        // The endpoint called is requestUpdateUserInfo, while the view receives the key
        // "requestUpdateUserInfoSample", the name of this method.
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestUpdateUserInfoSample", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestUpdateUserInfoSample", null);
                        }
                    }
                });
    }

    /**
     * Sets a favourite state. Unlike the other methods, the result key carries the status value,
     * so answers to overlapping calls with different statuses can be told apart.
     */
    @Override
    public void requestFavoriteByID(String userId, String status, String favoriteUserId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("status", status);
        requestMap.put("favoriteUserId", favoriteUserId);
        model.request(context, ApiUtils.getApiService().requestFavoriteByID(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            // Worked key: status "1" yields "requestFavoriteByID1", and a null
                            // status yields "requestFavoriteByIDnull" through string
                            // concatenation.
                            getView().result("requestFavoriteByID" + status, o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            // The error key is built the same way, so a view matches both success
                            // and failure on one key per status value.
                            getView().result("requestFavoriteByID" + status, null);
                        }
                    }
                });
    }

    /**
     * Asks about chatting between two users. Both ids are sent as given, so two equal ids reach
     * the server unchanged.
     */
    @Override
    public void requestIsChatByID(String userId, String chatUserId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("chatUserId", chatUserId);
        model.request(context, ApiUtils.getApiService().requestIsChatByID(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestIsChatByID", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestIsChatByID", null);
                        }
                    }
                });
    }

    /**
     * Requests a status change for the order named by orderCode. goodsType and orderStatus are
     * passed through with no check here.
     */
    @Override
    public void requestOrderCancelByID(String goodsType, String orderCode, String orderStatus, String userId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("goodsType", goodsType);
        requestMap.put("orderCode", orderCode);
        requestMap.put("orderStatus", orderStatus);
        requestMap.put("userId", userId);
        model.request(context, ApiUtils.getApiService().requestOrderCancelByID(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestOrderCancelByID", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestOrderCancelByID", null);
                        }
                    }
                });
    }

    /**
     * Reports device details for the user. Every field is a caller-supplied string, so the format
     * of values such as the screen ratio is fixed by the caller.
     */
    @Override
    public void requestSaveUserMobileInfo(String language, String mobileSysType, String userId, String mobileModel, String mobileSysVersion, String mobileUniqueCode, String mobileRatio) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("language", language);
        requestMap.put("mobileSysType", mobileSysType);
        requestMap.put("userId", userId);
        requestMap.put("mobileModel", mobileModel);
        requestMap.put("mobileSysVersion", mobileSysVersion);
        requestMap.put("mobileUniqueCode", mobileUniqueCode);
        requestMap.put("mobileRatio", mobileRatio);
        model.request(context, ApiUtils.getApiService().requestSaveUserMobileInfo(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestSaveUserMobileInfo", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestSaveUserMobileInfo", null);
                        }
                    }
                });
    }

    /**
     * Checks for an app update with an empty map, so the request carries no parameters from this
     * side; the map is still created because the service call takes one.
     */
    @Override
    public void requestNeedUpdataApp() {
        Map<String, Object> requestMap = new HashMap<>();
        model.request(context, ApiUtils.getApiService().requestNeedUpdataApp(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestNeedUpdataApp", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestNeedUpdataApp", null);
                        }
                    }
                });
    }

    /**
     * Reads the user's wallet balance. A failed read reaches the view as null data, not as a
     * number.
     */
    @Override
    public void requestWalletBalance(String userId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        model.request(context, ApiUtils.getApiService().requestWalletBalance(requestMap),
                false, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestWalletBalance", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestWalletBalance", null);
                        }
                    }
                });
    }

    /**
     * Creates an order through the same requestCreateOrder service call as the plain order method.
     * It reports under its own key, so the view can tell balance orders apart from ordinary ones.
     */
    @Override
    public void requestCreateOrderWithBalnce(String goodsServiceTime, String buyCount, String goodsId, String orderSum, String buyerId, String sellerId, String orderCode, String wallet) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("goodsServiceTime", goodsServiceTime);
        requestMap.put("buyCount", buyCount);
        requestMap.put("goodsId", goodsId);
        requestMap.put("orderSum", orderSum);
        requestMap.put("buyerId", buyerId);
        requestMap.put("sellerId", sellerId);
        requestMap.put("orderCode", orderCode);
        // The remark is always the fixed string "wallet", so on the wire a balance order differs
        // from one made by requestCreateOrder only in this remark value.
        requestMap.put("remark", "wallet");
        model.request(context, ApiUtils.getApiService().requestCreateOrder(requestMap),
                true, false, getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object o) {
                        if (getView() != null) {
                            getView().result("requestCreateOrderWithBalnce", o);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null) {
                            getView().result("requestCreateOrderWithBalnce", null);
                        }
                    }
                });
    }

}
