/*
 * Pairs the discover screen's view contract with its presenter contract. The presenter issues
 * server requests, and the view receives every outcome through one result callback keyed by an
 * action string.
 */
package com.selvatro.sample.ui.discover.presenter;

import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;

public interface IDiscoverPresenter {
    interface View extends IBasePresenter {
        /**
         * action identifies which request finished, with status appended for the favorite calls in
         * DiscoverPresenterImpl; object is null when the request failed.
         */
        void result(String action, Object object);
    }

    /**
     * Typing BasePresenterImpl with View lets implementations call result() on getView() directly.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void requestDiscoverUsersByFilter(String userId, String longitude,
                                                          String latitude, String startDistance,
                                                          String distance, String expectGender,
                                                          String expectAgeStart, String expectAgeEnd, String expectHobby);

        public abstract void requestUserDetailByID(String userId, String language, String token);

        public abstract void requestFavoriteByID(String userId, String status, String favoriteUserId);
        public abstract void requestFavoriteByID2(String userId, String status, String favoriteUserId);
    }
}
