package com.selvatro.sample.ui.my.presenter;

import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;

import java.util.List;

/**
 * Contract between the "my" screens (and the conversation list) and their presenter. Results come
 * back through View.result, tagged with the method name; data is null when the request failed.
 */
public interface IUserPresenter {
    interface View extends IBasePresenter {
        void result(String action, Object object);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        /** userIds: the peers' ids joined with ",". */
        public abstract void requestUserInfosByIDs(String userIds);

        public abstract void requestCommentByOrderCode(String goodsType, String orderCode, String commentLevel,
                                                       String userId, String commentUserId);

        public abstract void requestWalletMoney(String userId, String cashType, String realName, String account,
                                                String cashAmount, String actualAmount, String serviceCharge);

        public abstract void requestGetSkillDetailByID(String userId, String skillId, String id, String language);

        public abstract void requestUploadFileAuth(int fileType);

        /** skillPriceTime is in hours. */
        public abstract void requestAddSkill(String skillPrice, String skillId, String skillPriceTime, String id,
                                             String skillExplian, List<String> skillPhotoes);

        public abstract void requestLightCount(String userId);

        /** The user's profile (UserDetailBean), the own one with its VIP state. */
        public abstract void requestUserDetailByID(String userId, String language, String token);

        /** exposureStatus "1" starts an exposure, "0" ends it. */
        public abstract void requestLightCountUpdate(String userId, String exposureStatus);

        public abstract void requestVIPAndLightList(String vipType, String language);

        public abstract void requestCreateVipOrder(String vipType, String buyCount, String goodsId, String orderSum,
                                                   String buyerId, String remark);

        public abstract void requestOrderForAliPay(String orderCode, String channelId, String amount, String subject,
                                                   String body, String goodsType);

        public abstract void requestOrderForWechat(String orderCode, String channelId, String amount, String subject,
                                                   String body, String goodsType);
    }
}
