/*
 * Turns each settings action into a network call. Every public method fills a HashMap with its
 * arguments under the backend's key names, gets the matching Observable from ApiUtils' service and
 * passes it to request, tagged with the method's own name. request runs the Observable through one
 * shared ModelImpl, without a loading dialog and bound to the view's lifecycle. It then hands the
 * response to View.result under that tag, or null on error. A view must be attached when a method
 * is called, because request reads getView() before the call starts.
 */
package com.selvatro.sample.ui.my.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.selvatro.sample.base.ModelImpl;
import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.utils.ApiUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Builds each request's parameter map and answers through View.result under the method's name.
 */
public class SettingsPresenterImpl extends ISettingsPresenter.Presenter {
    /**
     * Passed to ModelImpl on every request.
     */
    private Context context;
    private ModelImpl model;

    public SettingsPresenterImpl(Context context) {
        this.context = context;
        model = new ModelImpl();
    }

    /**
     * The generic T lets the view's lifecycle transformer match the Observable's element type.
     */
    private <T> void request(final String tag, Observable<T> observable) {
        // The first false turns the loading dialog off for every settings call.
        model.request(context, observable, false, false, getView().<T>bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // The view may have detached before the answer arrives; the answer is then
                // dropped.
                if (getView() != null) getView().result(tag, o);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Errors reach the view as null under the same tag, so a screen can tell a failure
                // from a reply in one switch.
                if (getView() != null) getView().result(tag, null);
            }
        });
    }

    @Override
    public void requestLightCount(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        request("requestLightCount", ApiUtils.getApiService().requestLightCount(map));
    }

    @Override
    public void requestLightCountUpdate(String userId, String exposureStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("exposureStatus", exposureStatus);
        request("requestLightCountUpdate", ApiUtils.getApiService().requestLightCountUpdate(map));
    }

    /**
     * The same keys as the home presenter's form, which also sends locationStatus; empty longitude
     * and locationInfo are left out as there.
     */
    @Override
    public void requestSaveUserLocateInfo(String province, String city, String area, String latitude,
                                          String longitude, String locationInfo, String userId, String status) {
        Map<String, Object> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("latitude", latitude);
        // TextUtils.isEmpty covers both null and "", so longitude "" or null leaves the key out
        // entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(longitude)) map.put("longitude", longitude);
        if (!TextUtils.isEmpty(locationInfo)) map.put("locationInfo", locationInfo);
        // latitude, userId and status go in even when null, because a HashMap accepts null values.
        map.put("userId", userId);
        map.put("status", status);
        request("requestSaveUserLocateInfo", ApiUtils.getApiService().requestSaveUserLocateInfo(map));
    }

    /** The caller is named by the token that every request carries. */
    @Override
    public void requestLogout() {
        // Nothing to send, so the map stays empty.
        request("requestLogout", ApiUtils.getApiService().requestLogout(new HashMap<String, Object>()));
    }

    @Override
    public void requestCodeByPhone(String mobile, String opType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("opType", opType);
        request("requestCodeByPhone", ApiUtils.getApiService().requestCodeByPhone(map));
    }

    @Override
    public void requestBindPhone(String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        request("requestBindPhone", ApiUtils.getApiService().requestBindPhone(map));
    }
}
