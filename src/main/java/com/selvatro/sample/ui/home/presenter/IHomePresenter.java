/*
 * Declares the contract between the home screen and its presenter: the Presenter abstract class
 * lists the requests a view may trigger, and View is the single callback through which every
 * answer comes back.
 */
package com.selvatro.sample.ui.home.presenter;

import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;

import java.util.List;

public interface IHomePresenter {
    /**
     * Binding BasePresenterImpl to View lets implementations call result, and bindLifecycle
     * through IBasePresenter, on the object that getView() returns.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        /**
         * Parameter names here need not match an implementation's, because arguments bind by
         * position. For example, the fifth argument, endDistance here, is sent under the key
         * distance.
         */
        public abstract void requestHomeUsersByFilter(String userId, String longitude, String latitude, String startDistance,
                                                      String endDistance, String expectGender, String expectAgeStart,
                                                      String expectAgeEnd,String expectHobby, String page);
        public abstract void requestSaveUserLocateInfo(String locateProvince, String locateCity, String locateAddress,
                                                       String locateLatitude, String locateLongitude, String locationInfo,
                                                       String userId, String isAuto, String longitudeLatitudeFailTimes);
        public abstract void requestFilterInteres(String language);
        public abstract void requestUserDetailByID(String userId, String language, String token);
        public abstract void requestCollectByID(String userId, String collectUserId, String isCollect);
        public abstract void requestGetSkillDetailByID(String userId, String skillId, String id, String language);
        public abstract void requestCreateOrder(String goodsServiceTime, String buyCount, String goodsId,
                                                String orderSum, String buyerId, String sellerId,
                                                String orderCode, String remark);
        public abstract void requestOrderForAliPay(String orderCode, String channelId, String amount,String subject,
                                                   String body);
        public abstract void requestOrderForWechat(String orderCode, String channelId, String amount,String subject,
                                                   String body);
        public abstract void requestGetGoalInfos(String language);
        public abstract void requestUpdateUserInfoSample(List<Integer> userGoalIds);
        public abstract void requestFavoriteByID(String userId, String status, String favoriteUserId);
        public abstract void requestIsChatByID(String userId, String chatUserId);
        public abstract void requestOrderCancelByID(String goodsType, String orderCode, String orderStatus,String userId);
        public abstract void requestSaveUserMobileInfo(String language, String mobileSysType, String userId, String mobileModel,
                                                       String mobileSysVersion, String mobileUniqueCode, String mobileRatio);
        /**
         * Takes no arguments; the implementation sends an empty parameter map.
         */
        public abstract void requestNeedUpdataApp();
        public abstract void requestWalletBalance(String userId);
        public abstract void requestCreateOrderWithBalnce(String goodsServiceTime, String buyCount, String goodsId,
                                                String orderSum, String buyerId, String sellerId,
                                                String orderCode, String wallet);

    }

    interface View extends IBasePresenter {
        /**
         * Receives every answer. method is the key the presenter chose, usually the request's
         * name, and data is the raw response, or null when the request failed.
         */
        void result(String method, Object data);
    }
}
