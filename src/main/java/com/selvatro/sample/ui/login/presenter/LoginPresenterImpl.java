/*
 * Implements the login presenter by turning each request call into a parameter map, sending it
 * through one shared ModelImpl, and reporting the outcome to the attached view via result. Every
 * method follows the same shape: build a HashMap keyed by the server's field names, pick an
 * ApiService call from ApiUtils, and pass the view's lifecycle binding so the request is tied to
 * the screen. In each listener it then forwards either the response or null under a string key.
 * Several methods share an endpoint or a key, so the view has to route results by key rather than
 * by which method was called.
 */
package com.selvatro.sample.ui.login.presenter;

import android.content.Context;

import com.selvatro.sample.base.ModelImpl;
import com.selvatro.sample.net.ExceptionHandle;
import com.selvatro.sample.net.ObserverResponseListener;
import com.selvatro.sample.ui.login.beans.FavoriteBean;
import com.selvatro.sample.utils.ApiUtils;
import com.selvatro.sample.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPresenterImpl extends ILoginPresenter.Presenter {
    /**
     * Passed to every model.request call and kept for the life of the presenter.
     */
    private Context context;
    /**
     * One model instance serves all requests from this presenter.
     */
    private ModelImpl model;
    /**
     * Creates its own ModelImpl, so presenters do not share a model instance.
     */
    public LoginPresenterImpl(Context context) {
        this.context = context;
        model = new ModelImpl();
    }

    @Override
    public void requestLoginBanner() {
        // Parameters go into a HashMap as Objects, so strings, ints and lists can be mixed in one
        // request, and null arguments are stored as null entries.
        Map<String, Object> map = new HashMap<>();
        // bannerType is fixed to home and language comes from AppUtils.getSystemLanguageStr, so
        // this call takes no arguments.
        map.put("bannerType", "home");
        map.put("language", AppUtils.getSystemLanguageStr());
        // getView() is used here without a null check, so a view must be attached whenever a
        // request method runs; the third and fourth flags are false here, as in most methods of
        // this class.
        model.request(context, ApiUtils.getApiService().requestLoginBanner(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // The callbacks check getView() again because the response may arrive after the
                // view has detached; in that case the result is dropped.
                if (null != getView()) getView().result("requestLoginBanner", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // The error details are not passed on; the view learns of the failure only from
                // the null data.
                if (null != getView()) getView().result("requestLoginBanner", null);
            }
        });
    }

    @Override
    public void requestCodeByPhone(String mobile, String opType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("opType", opType);
        model.request(context, ApiUtils.getApiService().requestCodeByPhone(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // The view gets the raw response under requestCodeByPhone; no parsing happens in
                // the presenter.
                if (null != getView()) getView().result("requestCodeByPhone", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestCodeByPhone", null);
            }
        });
    }

    @Override
    public void requestLoginByCode(String phone, String code, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // language comes from the caller here, while requestLoginBanner reads it itself.
        map.put("language", language);
        // Unlike most requests here, the third flag is true, a setting shared only with the
        // eight-argument requestUpdateUserInfoSample.
        model.request(context, ApiUtils.getApiService().requestLoginByCode(map), true, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestLoginByCode", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestLoginByCode", null);
            }
        });
    }

    @Override
    public void requestLoginByThird(String language,final String wechartOpenID,final String wechartUnionID) {
        Map<String, Object> map = new HashMap<>();
        map.put("language", language);
        map.put("wechartOpenID", wechartOpenID);
        // Only the two wechart IDs and the language are sent.
        map.put("wechartUnionID", wechartUnionID);
        model.request(context, ApiUtils.getApiService().requestLoginByThird(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestLoginByThird", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestLoginByThird", null);
            }
        });
    }
    //Facebook授权登录
    @Override
    public void requestLoginByThirdFacebook(String language, String email) {
        Map<String, Object> map = new HashMap<>();
        map.put("language", language);
        map.put("email", email);
        // Goes to the same requestLoginByThird endpoint as the WeChat login, but with an email in
        // place of the two IDs.
        model.request(context, ApiUtils.getApiService().requestLoginByThird(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // The result key is also requestLoginByThird, so the view cannot tell from the key
                // which of the two third-party logins answered.
                if (null != getView()) getView().result("requestLoginByThird", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestLoginByThird", null);
            }
        });
    }

    @Override
    public void requestBindPhone(final String phone, final String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        model.request(context, ApiUtils.getApiService().requestBindPhone(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestBindPhone", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestBindPhone", null);
            }
        });
    }

    /**
     * Sends all nineteen profile fields as strings, including age and favoriteCount, each under a
     * key named after its parameter.
     */
    @Override
    public void requestUpdateUserInfo(String mobile, String userName, String idNo
        , String nickName, String birthday, String gender, String age, String userJob
        , String education, String status, String headPhoto, String email, String constellation
        , String signature, String favoriteCount, String remark, String userSkills
        , String userPhotoes, String userGoalIds){
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("userName", userName);
        map.put("idNo", idNo);
        map.put("nickName", nickName);
        map.put("birthday", birthday);
        map.put("gender", gender);
        map.put("age", age);
        map.put("userJob", userJob);
        map.put("education", education);
        map.put("status", status);
        map.put("headPhoto", headPhoto);
        map.put("email", email);
        map.put("constellation", constellation);
        map.put("signature", signature);
        map.put("favoriteCount", favoriteCount);
        map.put("remark", remark);
        map.put("userSkills", userSkills);
        map.put("userPhotoes", userPhotoes);
        map.put("userGoalIds", userGoalIds);
        // This endpoint is also used by all three requestUpdateUserInfoSample overloads and by
        // requestUpdateUserInfoSampleNew; they differ in which fields go into the map, in the
        // result key and, for one overload, in the third flag.
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestUpdateUserInfo", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUpdateUserInfo", null);
            }
        });
    }

    @Override
    public void requestUpdateUserInfoSample(String nickName, String birthday, String gender, String headPhoto, int age) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        map.put("birthday", birthday);
        map.put("gender", gender);
        map.put("headPhoto", headPhoto);
        // age is boxed to an Integer here, whereas requestUpdateUserInfoSampleNew sends it as a
        // String.
        map.put("age", age);
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // All three requestUpdateUserInfoSample overloads report under this same key, so
                // the view cannot tell them apart by the result alone.
                if (null != getView()) getView().result("requestUpdateUserInfoSample", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUpdateUserInfoSample", null);
            }
        });
    }
    @Override
    public void requestUpdateUserInfoSample( String nickName, String birthday, String gender, String headPhoto, int age, String userJob
       , String education, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        map.put("birthday", birthday);
        map.put("gender", gender);
        map.put("headPhoto", headPhoto);
        map.put("age", age);
        map.put("userJob", userJob);
        map.put("education", education);
        map.put("remark", remark);
        // The third flag is true here, unlike the other two overloads of this method.
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(map), true, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestUpdateUserInfoSample", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUpdateUserInfoSample", null);
            }
        });
    }
    /**
     * This overload sends no gender or age; friendsGender and isSmokerorDrinker are sent only here
     * and in requestUpdateUserInfoSampleNew.
     */
    @Override
    public void requestUpdateUserInfoSample(String friendsGender, String isSmokerorDrinker
            , String nickName, String birthday, String userJob, String education, String city
            , String remark, String headPhoto, List<String> userDetailPhotoes, List<FavoriteBean> userBaseDatas) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendsGender", friendsGender);
        map.put("isSmokerorDrinker", isSmokerorDrinker);
        map.put("nickName", nickName);
        map.put("birthday", birthday);
        map.put("userJob", userJob);
        map.put("education", education);
        map.put("city", city);
        map.put("remark", remark);
        map.put("headPhoto", headPhoto);
        // Both lists go into the map as list objects, unlike userPhotoes in requestUpdateUserInfo,
        // which is a single String.
        map.put("userDetailPhotoes", userDetailPhotoes);
        map.put("userBaseDatas", userBaseDatas);
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestUpdateUserInfoSample", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUpdateUserInfoSample", null);
            }
        });
    }

    @Override
    public void requestUpdateUserInfoSampleNew(String nickName, String remark, String gender
            , String friendsGender, String birthday, String age, String education, String userJob
            , String isSmokerorDrinker, String city, String headPhoto, List<String> userDetailPhotoes
            , List<FavoriteBean> userBaseDatas) {
        // Sends the eleven fields of the list overload plus gender and age, thirteen in all.
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        map.put("remark", remark);
        map.put("gender", gender);
        map.put("friendsGender", friendsGender);
        map.put("birthday", birthday);
        map.put("age", age);
        map.put("education", education);
        map.put("userJob", userJob);
        map.put("isSmokerorDrinker", isSmokerorDrinker);
        map.put("city", city);
        map.put("headPhoto", headPhoto);
        map.put("userDetailPhotoes", userDetailPhotoes);
        map.put("userBaseDatas", userBaseDatas);
        model.request(context, ApiUtils.getApiService().requestUpdateUserInfo(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // Unlike the overloads, this method reports under its own key,
                // requestUpdateUserInfoSampleNew.
                if (null != getView()) getView().result("requestUpdateUserInfoSampleNew", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUpdateUserInfoSampleNew", null);
            }
        });
    }


    @Override
    public void requestOcrByImage(String headImgUrl) {
        Map<String, Object> map = new HashMap<>();
        // Sends only headImgUrl; requestOcrCheck sends the same single field to a different
        // endpoint.
        map.put("headImgUrl", headImgUrl);
        model.request(context, ApiUtils.getApiService().requestOcrByImage(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestOcrByImage", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestOcrByImage", null);
            }
        });
    }

    @Override
    public void requestUploadFileAuth(int fileType) {
        Map<String, Object> map = new HashMap<>();
        // fileType is boxed to an Integer and sent as the only field.
        map.put("fileType", fileType);
        model.request(context, ApiUtils.getApiService().requestUploadFileAuth(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestUploadFileAuth", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUploadFileAuth", null);
            }
        });
    }
    /**
     * type is final because the anonymous listener reads it when the response arrives.
     */
    @Override
    public void requestExperiences(final String type,String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("language", language);
        model.request(context, ApiUtils.getApiService().requestExperiences(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                // Appending type lets the view tell apart the results of requests with different
                // types: for example, type "2" gives requestExperiences2, and a null type gives
                // requestExperiencesnull through string concatenation.
                if (null != getView()) getView().result("requestExperiences"+type, o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestExperiences"+type, null);
            }
        });
    }
    @Override
    public void requestUserDetailByID(String userId,String language,String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("language", language);
        // The token travels in the same parameter map as userId and language.
        map.put("token", token);
        model.request(context, ApiUtils.getApiService().requestUserDetailByID(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestUserDetailByID", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestUserDetailByID", null);
            }
        });
    }
    @Override
    public void requestOcrCheck(String headImgUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("headImgUrl", headImgUrl);
        // Uses the same single-field map as requestOcrByImage but a different ApiService call and
        // result key.
        model.request(context, ApiUtils.getApiService().requestOcrCheck(map), false, false, getView().bindLifecycle(), new ObserverResponseListener() {
            @Override
            public void onNext(Object o) {
                if (null != getView()) getView().result("requestOcrCheck", o);
            }
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                if (null != getView()) getView().result("requestOcrCheck", null);
            }
        });
    }
}
