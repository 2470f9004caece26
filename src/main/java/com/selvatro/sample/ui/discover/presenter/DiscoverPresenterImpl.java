/*
 * Builds request parameter maps for the discover screen and hands each one to ModelImpl.request,
 * along with the view's lifecycle binding. Every callback checks getView() again before it
 * delivers anything, because the view may have detached by the time the response arrives. All
 * outcomes go through the single View.result(action, object) channel: the response on success,
 * null on error. The action key names the call, and the two favorite calls append status to it.
 * getView() must be non-null when a request is issued, because bindLifecycle() is called on it
 * directly.
 */
package com.selvatro.sample.ui.discover.presenter;

import android.content.Context;

import com.selvatro.sample.base.ModelImpl;
import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.utils.ApiUtils;

import java.util.HashMap;
import java.util.Map;

public class DiscoverPresenterImpl extends IDiscoverPresenter.Presenter {
    /**
     * Context passed into every model.request call, kept for the presenter's whole life.
     */
    private Context context;
    /**
     * Created once in the constructor and shared by all four request methods.
     */
    private ModelImpl model;

    public DiscoverPresenterImpl(Context context) {
        this.context = context;
        this.model = new ModelImpl();
    }

    @Override
    public void requestDiscoverUsersByFilter(String userId, String longitude, String latitude, String startDistance,
                                             String distance, String expectGender,
                                             String expectAgeStart, String expectAgeEnd, String expectHobby) {
        // Values are sent as given, with no trimming or validation; only expectGender is checked
        // before it goes in.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("startDistance", startDistance);
        map.put("distance", distance);
        // "-1" leaves the gender filter out of the request
        if (!"-1".equals(expectGender)) {
            map.put("expectGender", expectGender);
        }
        map.put("expectAgeStart", expectAgeStart);
        map.put("expectAgeEnd", expectAgeEnd);
        map.put("expectHobby", expectHobby);
        // A fixed page size of 50 is always sent, and callers have no parameter to change it.
        map.put("limit", 50);
        // bindLifecycle() is called here without a null check, so this method may only run while a
        // view is attached.
        model.request(context,
                ApiUtils.getApiService().requestDiscoverUsersByFilter(map),
                false, false,
                getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object response) {
                        if (getView() != null)
                            getView().result("requestDiscoverUsersByFilter", response);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // A failure reuses the success key with a null payload, so the view must
                        // treat null as the error case.
                        if (getView() != null)
                            getView().result("requestDiscoverUsersByFilter", null);
                    }
                });
    }

    /**
     * request userdetail by id
     */
    @Override
    public void requestUserDetailByID(String userId, String language, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("language", language);
        map.put("token", token);
        model.request(context,
                ApiUtils.getApiService().requestUserDetailByID(map),
                false, false,
                getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object response) {
                        if (getView() != null)
                            getView().result("requestUserDetailByID", response);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null)
                            getView().result("requestUserDetailByID", null);
                    }
                });
    }

    @Override
    public void requestFavoriteByID(String userId, String status, String favoriteUserId) {
        // Same parameter set as requestFavoriteByID2; the two methods differ only in the result
        // key.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("status", status);
        map.put("favoriteUserId", favoriteUserId);
        model.request(context,
                ApiUtils.getApiService().requestFavoriteByID(map),
                false, false,
                getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object response) {
                        // Appending status splits the key by outcome: status "1" yields
                        // "requestFavoriteByID1" and status "0" yields "requestFavoriteByID0", so
                        // one view can handle each separately.
                        if (getView() != null)
                            getView().result("requestFavoriteByID" + status, response);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null)
                            getView().result("requestFavoriteByID" + status, null);
                    }
                });
    }
      /**
       * Calls the same API method with the same map as requestFavoriteByID, but reports under the
       * "requestFavoriteByID2" prefix, so the view can route replies from a second call site
       * differently.
       */
      @Override
    public void requestFavoriteByID2(String userId, String status, String favoriteUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("status", status);
        map.put("favoriteUserId", favoriteUserId);
        model.request(context,
                ApiUtils.getApiService().requestFavoriteByID(map),
                false, false,
                getView().bindLifecycle(),
                new ObserverResponseListener() {
                    @Override
                    public void onNext(Object response) {
                        if (getView() != null)
                            getView().result("requestFavoriteByID2" + status, response);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        if (getView() != null)
                            getView().result("requestFavoriteByID2" + status, null);
                    }
                });
    }

}
