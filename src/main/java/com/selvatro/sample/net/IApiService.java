package com.selvatro.sample.net;

import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.discover.beans.DiscoverBean;
import com.selvatro.sample.ui.discover.beans.LikeBean;
import com.selvatro.sample.ui.home.bean.ChatImBean;
import com.selvatro.sample.ui.home.bean.CreateOrderBean;
import com.selvatro.sample.ui.home.bean.FilterInteresBean;
import com.selvatro.sample.ui.home.bean.GoalInfoBean;
import com.selvatro.sample.ui.home.bean.HomeUsersBean;
import com.selvatro.sample.ui.home.bean.OrderAliPayBean;
import com.selvatro.sample.ui.home.bean.OrderWechatBean;
import com.selvatro.sample.ui.home.bean.UpdataAppBean;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.login.beans.CodeBean;
import com.selvatro.sample.ui.login.beans.LoginBannerBean;
import com.selvatro.sample.ui.login.beans.LoginBean;
import com.selvatro.sample.ui.login.beans.OcrBean;
import com.selvatro.sample.ui.login.beans.UploadFileTokenBean;
import com.selvatro.sample.ui.my.beans.CashWithdrawaRuleBean;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.selvatro.sample.ui.my.beans.FriendsBean;
import com.selvatro.sample.ui.my.beans.FunctionDetailBean;
import com.selvatro.sample.ui.my.beans.FunctionListBean;
import com.selvatro.sample.ui.my.beans.ImUserInfoBean;
import com.selvatro.sample.ui.my.beans.LightCountBean;
import com.selvatro.sample.ui.my.beans.OrderDetailBean;
import com.selvatro.sample.ui.my.beans.OrderListBean;
import com.selvatro.sample.ui.my.beans.OrderUpdateBean;
import com.selvatro.sample.ui.my.beans.VipAndLightBean;
import com.selvatro.sample.ui.my.beans.WalletBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit对象的Api
 */

public interface IApiService {

    /********************************************* 用户信息操作 **********************************************/


    /**
     * 创建验证码
     */
    @POST("woods/user/code/send")
    Observable<CodeBean> requestCodeByPhone(@Body Map<String, Object> map);


    /**
     * App登录
     */
    @POST("woods/user/login/phone")
    Observable<LoginBean> requestLoginByCode(@Body Map<String, Object> map);


    /**
     * App第三方登录
     */
    @POST("woods/user/login/third")
    Observable<LoginBean> requestLoginByThird(@Body Map<String, Object> map);


    /**
     * 上传图片至OCR
     */
    @POST("woods/user/ocrcheck")
    Observable<BaseResponse> requestOcrByImage(@Body Map<String, Object> map);


    /**
     * 上传图片至OCR
     */
    @POST("woods/user/ocrcheck")
    Observable<OcrBean> requestOcrCheck(@Body Map<String, Object> map);


    /**
     * 用户的主动登出
     */
    @POST("woods/user/logout")
    Observable<BaseResponse> requestLogout(@Body Map<String, Object> map);

    /**
     * 获取用户的安全令牌和上传空间
     */
    @POST("woods/file/qiniuyun/uploadAuth")
    Observable<UploadFileTokenBean> requestUploadFileAuth(@Body Map<String, Object> map);


    /**
     * 安全手机号绑定
     */
    @POST("woods/user/bind")
    Observable<BaseResponse> requestBindPhone(@Body Map<String, Object> map);


    /**
     * 更新用户信息
     */
    @POST("woods/user/info/update")
    Observable<BaseResponse> requestUpdateUserInfo(@Body Map<String, Object> map);


    /**
     * 获取用户详细信息
     */
    @POST("woods/user/getUserInfo")
    Observable<UserDetailBean> requestUserDetailByID(@QueryMap Map<String, Object> map);


    /**
     * App服务器端采集用户IP地址、归属城市信息
     */
    @POST("woods/location/saveUserLocateInfo")
    Observable<BaseResponse> requestSaveUserLocateInfo(@QueryMap Map<String, Object> map);

    /**
     * 增加测试功能
     */
    @POST("woods/user/skill/apply")
    Observable<BaseResponse> requestAddSkill(@Body Map<String, Object> map);


    /**
     * 获取测试功能
     */
    @POST("woods/user/skill/list")
    Observable<FunctionListBean> requestGetSkill(@Body Map<String, Object> map);


    /**
     * 删除测试功能
     */
    @POST("woods/user/skill/delapply")
    Observable<BaseResponse> requestDelSkillByID(@Body Map<String, Object> map);


    /**
     * 保存用户手机信息
     */
    @POST("woods/saveUserMobileInfo")
    Observable<BaseResponse> requestSaveUserMobileInfo(@QueryMap Map<String, Object> map);


    /********************************************   登录首页接口 **********************************************/


    /**
     * 获取Banner
     */
    @POST("woods/home/pic/banner")
    Observable<LoginBannerBean> requestLoginBanner(@QueryMap Map<String, Object> map);


    /********************************************   黄页接口 **********************************************/


    /**
     * 获取黄页技能详情
     */
    @POST("woods/skill/getUserSkillInfo")
    Observable<FunctionDetailBean> requestGetSkillDetailByID(@QueryMap Map<String, Object> map);


    /********************************************   订单接口**********************************************/


    /**
     * 创建一个订单
     */
    @POST("woods/order/createOrder")
    Observable<CreateOrderBean> requestCreateOrder(@QueryMap Map<String, Object> map);


    /**
     * 获取用户的订单信息
     */
    @POST("woods/order/getSkillOrderList")
    Observable<OrderListBean> requestOrderListByType(@QueryMap Map<String, Object> map);


    /**
     * 获取订单的详细信息
     */
    @POST("woods/order/getSkillOrderInfo")
    Observable<OrderDetailBean> requestOrderDetailByID(@QueryMap Map<String, Object> map);


    /**
     * 根据订单号改变买家当前订单状态
     */
    @POST("woods/order/buyerOrderStatusModify")
    Observable<OrderUpdateBean> requestOrderCancelByID(@QueryMap Map<String, Object> map);


    /**
     * 确认订单
     */
    @POST("woods/order/buyerOrderStatusModify")
    Observable<OrderUpdateBean> requestOrderBuyerUpdateStatusByID(@QueryMap Map<String, Object> map);


    /**
     * 卖家拒绝订单,需要订单付款后才可以操作
     */
    @POST("woods/order/sellerOrderStatusModify")
    Observable<OrderUpdateBean> requestOrderSellerUpdateStatusByID(@QueryMap Map<String, Object> map);


    /**
     * 评论订单,需要订单结束后才能评论
     */
    @POST("woods/order/orderComment")
    Observable<BaseResponse> requestCommentByOrderCode(@QueryMap Map<String, Object> map);


    /**
     * 购买VIP套餐，生成VIP购买订单
     */
    @POST("woods/vip/createVipOrder")
    Observable<CreateOrderBean> requestCreateVipOrder(@QueryMap Map<String, Object> map);


    /**
     * 获取用户VIP和亮瞬间充值列表
     */
    @POST("woods/vip/getVipInfo")
    Observable<VipAndLightBean> requestVIPAndLightList(@QueryMap Map<String, Object> map);

    /**
     * 验证用户IM聊天权限
     */
    @POST("woods/relation/validateUserChat")
    Observable<ChatImBean> requestIsChatByID(@QueryMap Map<String, Object> map);


    /**
     * 获取亮瞬间次数数据
     */
    @POST("woods/vip/getUserExposure")
    Observable<LightCountBean> requestLightCount(@QueryMap Map<String, Object> map);


    /**
     * 修改亮瞬间数量
     */
    @POST("woods/vip/modifyExposure")
    Observable<BaseResponse> requestLightCountUpdate(@QueryMap Map<String, Object> map);


    /********************************************   微信支付接口**********************************************/


    /**
     * 创建微信订单支付
     */
    @POST("woods/api/pay/create_order")
    Observable<OrderWechatBean> requestOrderForWechat(@Body Map<String, Object> map);


    /**
     * 创建支付宝订单支付
     */
    @POST("woods/api/pay/create_order")
    Observable<OrderAliPayBean> requestOrderForAliPay(@Body Map<String, Object> map);


    /********************************************   发现页接口**********************************************/

    /**
     * 发现页获取用户经验值
     */
    @POST("woods/getUserExperiences")
    Observable<ExperiencesBean> requestExperiences(@QueryMap Map<String, Object> map);

    /**
     * 喜欢
     */
    @POST("woods/relation/recordFavorite")
    Observable<LikeBean> requestFavoriteByID(@QueryMap Map<String, Object> map);

    /**
     * 获取用户的兴趣，的Tag
     */
    @POST("woods/getHobbyInfos")
    Observable<FilterInteresBean> requestFilterInteres(@QueryMap Map<String, Object> map);

    /**
     * 发现页提供高质量用户，供快速交友功能发现页快速打招呼使用
     */
    @POST("woods/user/getDiscoveryUsers")
    Observable<DiscoverBean> requestDiscoverUsersByFilter(@QueryMap Map<String, Object> map);

    /********************************************   收藏页接口**********************************************/

    /**
     * 我的收藏
     */
    @POST("woods/user/getCollectUserList")
    Observable<FriendsBean> requestCollects(@QueryMap Map<String, Object> map);

    /**
     * 我的好友
     */
    @POST("woods/relation/queryMatchUsers")
    Observable<FriendsBean> requestFriends(@QueryMap Map<String, Object> map);

    /********************************************   首页接口**********************************************/

    /**
     * IM通过用户的唯一标识，获取用户的信息
     */
    @POST("woods/user/getUserInfoForIm")
    Observable<ImUserInfoBean> requestUserInfosByIDs(@QueryMap Map<String, Object> map);


    /**
     * 获取最新一条APP升级文件信息
     */
    @POST("woods/file/update")
    Observable<UpdataAppBean> requestNeedUpdataApp(@QueryMap Map<String, Object> map);


    /**
     * 设置首页搜索条件
     */
    @POST("woods/getGoalInfos")
    Observable<GoalInfoBean> requestGetGoalInfos(@QueryMap Map<String, Object> map);


    /**
     * 新版本的首页接口使用
     */
    @POST("woods/user/getHomePageUsers")
    Observable<HomeUsersBean> requestHomeUsersByFilter(@QueryMap Map<String, Object> map);


    /********************************************   收藏页接口**********************************************/

    /**
     * 采集用户的点赞信息
     */
    @POST("woods/relation/collectUser")
    Observable<BaseResponse> requestCollectByID(@QueryMap Map<String, Object> map);


    /********************************************   提现接口**********************************************/

    /**
     * 获取用户的钱包余额
     */
    @POST("woods/account/getWalletBalance")
    Observable<WalletBean> requestWalletBalance(@QueryMap Map<String, Object> map);


    /**
     * 获取提现规则，最小提现额度，最大提交额度
     */
    @POST("woods/account/getWalletBalanceRule")
    Observable<CashWithdrawaRuleBean> requestCashWithdrawalRule(@QueryMap Map<String, Object> map);


    /**
     * 提交提现申请
     */
    @POST("woods/account/cashApply")
    Observable<BaseResponse> requestWalletMoney(@QueryMap Map<String, Object> map);


}
