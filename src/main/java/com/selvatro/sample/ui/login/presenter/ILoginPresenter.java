/*
 * Declares the contract between the login screens and their presenter: the abstract Presenter
 * lists one request method per server call, and View receives every outcome through a single
 * result callback keyed by a method name. Presenter is tied to this View through its generic base
 * class, so an implementation reaches the screen through getView(). The three
 * requestUpdateUserInfoSample overloads and requestUpdateUserInfoSampleNew each send a different
 * subset of profile fields.
 */
package com.selvatro.sample.ui.login.presenter;

import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.ui.login.beans.FavoriteBean;

import java.util.List;

public interface ILoginPresenter{
    /**
     *  Presenter
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        //获取登录页Banner数据
        public abstract void requestLoginBanner();
        //获取验证码
        public abstract void requestCodeByPhone(String mobile, String opType);
        //手机验证登录
        public abstract void requestLoginByCode(String phone, String code, String language);
        //第三方授权登录
        public abstract void requestLoginByThird(String language,String wechartOpenID,String wechartUnionID);
        //FB授权登录
        public abstract void requestLoginByThirdFacebook(String language,String email);
        //绑定手机号
        public abstract void requestBindPhone(String phone, String code);
        //完善资料
        public abstract void requestUpdateUserInfo(String mobile, String userName, String idNo
                , String nickName, String birthday, String gender, String age, String userJob
                , String education, String status, String headPhoto, String email, String constellation
                , String signature, String favoriteCount, String remark, String userSkills
                , String userPhotoes, String userGoalIds);

        //用户完善资料（简单资料）
        public abstract void requestUpdateUserInfoSample(String nickName, String birthday, String gender
                , String headPhoto, int age);
        /**
         * The overloads share one name and differ only in their parameter lists, so the argument
         * types pick the variant; age is an int here but a String in
         * requestUpdateUserInfoSampleNew.
         */
        public abstract void requestUpdateUserInfoSample(String nickName, String birthday, String gender
                , String headPhoto, int age, String userJob, String education, String remark);
        /**
         * This variant takes the photo list and the FavoriteBean list and has no gender or age
         * parameter.
         */
        public abstract void requestUpdateUserInfoSample(String friendsGender, String isSmokerorDrinker
                , String nickName, String birthday, String userJob, String education, String city
                , String remark, String headPhoto, List<String> userDetailPhotoes, List<FavoriteBean> userBaseDatas);

        //用户完善资料（新的简单资料接口）
        public abstract void requestUpdateUserInfoSampleNew(String nickName, String remark, String gender
                ,String friendsGender,String birthday,String age, String education
                ,String userJob, String isSmokerorDrinker, String city, String headPhoto
                ,List<String> userDetailPhotoes, List<FavoriteBean> userBaseDatas);


        //通过身份证获取用户数据
        public abstract void requestOcrByImage(String headImgUrl);
        //获取操作上传资源密钥
        public abstract void requestUploadFileAuth(int fileType);

        //获取积分体验项
        public abstract void requestExperiences(final String type, String language);
        //根据用户ID获取用户详情
        public abstract void requestUserDetailByID(String userId, String language, String token);

        //检查身份证照片
        public abstract void requestOcrCheck(String headImgUrl);
    }

    /**
     *  View
     */
    interface View extends IBasePresenter {
        /**
         * In LoginPresenterImpl, method is usually the request method's name and data is the raw
         * server response, or null when the call failed; requestExperiences appends its type to
         * the name.
         */
        void result(String method, Object data);
    }
}
