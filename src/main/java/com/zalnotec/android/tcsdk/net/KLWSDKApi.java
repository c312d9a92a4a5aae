/*
 * Describes the SDK's HTTP endpoints for Retrofit, which generates the client from these
 * annotations. Most methods are form-encoded POSTs with one data field, which the login presenter
 * fills with a signed payload. Each method returns an RxJava 1 Observable of its response body
 * type. Paths come from KLWSDKURLMsg constants, so the base URL passed to Retrofit decides the
 * host. getAdInit is a GET with an id query, and three POST methods put @Query parameters in the
 * URL instead of a form body.
 */
package com.zalnotec.android.tcsdk.net;

import com.zalnotec.android.tcsdk.obj.ActivateBody;
import com.zalnotec.android.tcsdk.obj.AdInit;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.CpListBody;
import com.zalnotec.android.tcsdk.obj.GFListBody;
import com.zalnotec.android.tcsdk.obj.GuestRegister;
import com.zalnotec.android.tcsdk.obj.LoginSuccessBody;
import com.zalnotec.android.tcsdk.obj.MobileVerifyBody;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;
import com.zalnotec.android.tcsdk.obj.PYALBody;
import com.zalnotec.android.tcsdk.obj.PYPNBody;
import com.zalnotec.android.tcsdk.obj.PYWXBody;
import com.zalnotec.android.tcsdk.obj.RegisterSetp1Body;
import com.zalnotec.android.tcsdk.obj.UserBindIdnoBody;
import com.zalnotec.android.tcsdk.obj.UserInfoBody;
import com.zalnotec.android.tcsdk.obj.UserSubAddBody;
import com.zalnotec.android.tcsdk.obj.UserSubListBody;
import com.zalnotec.android.tcsdk.obj.WallInfoBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface KLWSDKApi {
    //    /sdk/user/sub/change         修改绑定用户
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.SUB_CHANGE)
    Observable<BaseBody> getSubChange(@Field("data") String data);

    //    /sdk/user/sub/edit           子账号密码修改
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.SUB_EDIT)
    Observable<BaseBody> getSubEdit(@Field("data") String data);

    //    /sdk/user/sub/list           子账号列表
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.SUB_LIST)
    Observable<UserSubListBody> getSubList(@Field("data") String data);

    //    /sdk/user/sub/add            添加子账号
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.SUB_ADD)
    Observable<UserSubAddBody> getSubAdd(@Field("data") String data);

    //    /sdk/sync/toutiao            头条事件同步
    @POST(KLWSDKURLMsg.SYNC_TOUTIAO)
    Observable<BaseBody> postSyncTouTiao(@Query("event")String event,@Query("gameId")String gameId,@Query("channelId")String channelId,
                                         @Query("deviceCode")String deviceCode,@Query("outTradeNo")String outTradeNo,
                                         @Query("amount")int amount,@Query("mobileDetails")String mobileDetails,
                                         @Query("imei")String imei,@Query("androidId")String androidId,@Query("tLog")String tLog,
                                         @Query("mac")String mac);

    //    /ad/sync/toutiao             头条同步天龙激活
    @POST(KLWSDKURLMsg.TOUTIAO)
    Observable<BaseBody> postTouTiao(@Query("gameId") String gameId, @Query("channelId") String channelId, @Query("deviceId") String deviceId,
                                     @Query("sign") String sign);

    //    /sdk/user/bind/mobile        绑定手机号
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.BIND_MOBILE)
    Observable<BaseBody> getBindMobile(@Field("data") String data);

    //    /sdk/py/we/query          天龙微信后台查询
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_WE_QUERY)
    Observable<BaseBody> getPYWXQuery(@Field("data") String data);

    //    /sdk/py/platform          支付平台
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_PLATFORM)
    Observable<BaseBody> getPYPlatform(@Field("data") String data);

    //    /sdk/v3/pay/check          阿里原生后台查询
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_AL_QUERY)
    Observable<PYALBody> getALQuery(@Field("data") String data);

    //    /sdk/order/cancel         取消订单
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.ORDER_CANCEL)
    Observable<BaseBody> getOrderCancel(@Field("data") String data);

    //    /sdk/v3/user/edit       天龙昵称修改
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.USER_EDIT)
    Observable<BaseBody> getUserEdit(@Field("data") String data);

    //    /ad/init             广告初始化
    @GET(KLWSDKURLMsg.AD_INIT)
    Observable<AdInit> getAdInit(@Query("id") String id);

    //    /sdk/sync/role/login       角色上报
    @POST(KLWSDKURLMsg.SYNC_ROLE)
    Observable<BaseBody> getSyncRole(@Query("deviceId") String deviceId, @Query("deviceType") String deviceType,
                                     @Query("gameId") String gameId, @Query("channelId") String channelId,
                                     @Query("platformCode") String platformCode, @Query("serverId") String serverId,
                                     @Query("serverName") String serverName, @Query("roleId") String roleId,
                                     @Query("roleName") String roleName, @Query("roleLevel") String roleLevel,
                                     @Query("roleCreateTime") int roleCreateTime, @Query("roleLoginTime") int roleLoginTime,
                                     @Query("deviceTime") int deviceTime);

    //    /sdk/cp/receive         CP领取回调
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.CP_RECEIVE)
    Observable<BaseBody> getCpReceive(@Field("data") String data);

    //    /sdk/cp/list        新手礼包列表
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.CP_LIST)
    Observable<CpListBody> getCpList(@Field("data") String data);

    //    /sdk/py/pn         支付
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_PN)
    Observable<PYPNBody> getPyNowPayString(@Field("data") String data);

    //    /sdk/password/forgot/pay     密码重置
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PSD_FORGET_PAY)
    Observable<BaseBody> getPsdPayEdit(@Field("data") String data);

    //    /sdk/v3/password/edit/step2         修改第二步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PASSWORD_CHANGE_STEP2)
    Observable<BaseBody> getPsdEdit(@Field("data") String data);

    //    /sdk/v3/password/edit/step1        密码修改 第一步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PASSWORD_CHANGE_STEP1)
    Observable<RegisterSetp1Body> getPasswordChange1(@Field("data") String data);

    //    /sdk/v3/user/info      用户信息
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.USER_INFO)
    Observable<UserInfoBody> getUserInfo(@Field("data") String data);

    //    /sdk/user/register        用户注册
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.USER_REG)
    Observable<BaseBody> getUserReg(@Field("data") String data);

    //    /sdk/mobile/verify        手机验证码校验
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.MOBILE_VERIFY_URL)
    Observable<MobileVerifyBody> getMobileVerify(@Field("data") String data);

    //    /sdk/sms/code          验证码发送
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.SMS_CODE_URL)
    Observable<BaseBody> getSmsCode(@Field("data") String data);

    //手机验证码注册 第一步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.REGISTER_STEP1_URL)
    Observable<RegisterSetp1Body> getReisterSetp1(@Field("data") String data);

    //    /sdk/guest/register    游客注册
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.GUEST_REG)
    Observable<GuestRegister> getGUTST_REG(@Field("data") String data);

    //    /sdk/v3/login    账号密码登录
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.LOGIN_URL)
    Observable<LoginSuccessBody> getLogin(@Field("data") String data);

    //    /sdk/v3/captcha/login    手机验证码登录
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.CAPTCHA_LOGIN_URL)
    Observable<LoginSuccessBody> getCaptchaLogin(@Field("data") String data);

    //    /sdk/v3/auto/login         自动登录接口
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.USER_AUTO_LOGIN)
    Observable<LoginSuccessBody> getAutoLogin(@Field("data") String data);

    //    /sdk/v2/user/bind/idno   绑定身份证
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.USER_BIND_IDNO)
    Observable<UserBindIdnoBody> getBindIdno(@Field("data") String data);

    //    激活
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.ACTIVATE_URL)
    Observable<ActivateBody> getActivate(@Field("data") String data);

    //    /sdk/wall/info          钱包信息
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.WALL_INFO)
    Observable<WallInfoBody> getWallInfo(@Field("data") String data);

    //    /sdk/v3/mobile/unbind         解绑手机
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.MOBILE_UNBIND)
    Observable<BaseBody> getMobileUnBind(@Field("data") String data);

    //    /sdk/v2/pay/prepare       天龙币预支
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PT_PREPARE)
    Observable<PTPrepareBody> getPTPrepare(@Field("data") String data);

    //    /sdk/v2/pay/weixin       微信支付
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_WX)
    Observable<PYWXBody> getPYWX(@Field("data") String data);

    //    /sdk/v3/pay/native       原生支付
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.NATIVE)
    Observable<BaseBody> getNative(@Field("data") String data);
    //    /sdk/v3/init/      初始化
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.INIT_URL)
    Observable<BaseBody> getInit(@Field("data") String data);

    //    /sdk/v2/pay/alipay       支付宝支付
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.PY_AL)
    Observable<PYALBody> getPyAlipayString(@Field("data") String data);

    //    /sdk/mobile/register/step2       手机验证码注册 第二步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.REGISTER_STEP2_URL)
    Observable<BaseBody> getReisterSetp2(@Field("data") String data);

    //    /sdk/v3/password/forgot/step2       忘记密码 第二步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.FORGOT_STEP2_URL)
    Observable<BaseBody> getForgetSetp2(@Field("data") String data);

    //    /sdk/v3/password/forgot/step1        忘记密码 第一步
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.FORGOT_STEP1_URL)
    Observable<RegisterSetp1Body> getForgetSetp1(@Field("data") String data);


    //    /sdk/v3/gift/list          礼包列表
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.GF_LIST)
    Observable<GFListBody> getGFList(@Field("data") String data);

    //    /sdk/v3/gift/received/list          礼包领取列表
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.GF_RECEIVED_LIST)
    Observable<GFListBody> getGFReceivedList(@Field("data") String data);

    //    /sdk/v3/gift/receive        领取礼包码
    @FormUrlEncoded
    @POST(KLWSDKURLMsg.GF_RECEIVE_CODE)
    Observable<BaseBody> getGFReceiveCode(@Field("data") String data);

}
