package com.selvatro.sample.ui.my.presenter;

import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;

/**
 * Contract between the settings screens and their presenter. Results come back through
 * View.result, tagged with the method name; data is null when the request failed.
 */
public interface ISettingsPresenter {
    interface View extends IBasePresenter {
        void result(String action, Object object);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public abstract void requestLightCount(String userId);

        public abstract void requestLightCountUpdate(String userId, String exposureStatus);

        public abstract void requestSaveUserLocateInfo(String province, String city, String area, String latitude,
                                                       String longitude, String locationInfo, String userId, String status);

        public abstract void requestLogout();

        public abstract void requestCodeByPhone(String mobile, String opType);

        public abstract void requestBindPhone(String phone, String code);
    }
}
