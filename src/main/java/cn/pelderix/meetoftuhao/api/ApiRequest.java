/*
 * Builds the HttpRequest for each server endpoint. Every public factory passes its path and
 * name/value pairs to create. create merges them with the user id, token and channel read from
 * MyApplication, drops null values, turns the rest into text and puts ApiUrls.host before the
 * path. create also writes the current channel into ApiUrls.umengChannel on each call.
 */
package cn.pelderix.meetoftuhao.api;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个接口一个工厂方法；请求都带上当前用户的 uid、token 和渠道 channel。
 */
public class ApiRequest {

    /**
     * @param keyValues 参数名和值交替排列，值为null的参数不发送
     */
    private static HttpRequest create(String path, Object... keyValues) {
        // Set again on every request, so ApiUrls.umengChannel holds the channel this request
        // sends.
        ApiUrls.umengChannel = MyApplication.getUmengChannel();
        Object[] common = {"uid", MyApplication.getMyUserId(), "token", MyApplication.getToken(), "channel", ApiUrls.umengChannel};
        Map<String, String> params = new HashMap<String, String>();
        // The common pairs go in first and the caller's pairs second, so a caller key such as
        // "uid" replaces the common value in the HashMap.
        for (Object[] kv : new Object[][]{common, keyValues}) {
            // Pairs are read two at a time, so keyValues must have an even length; an odd count
            // makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < kv.length; i += 2) {
                // A null value leaves its name out entirely; e.g. getUser(null) sends uid, token
                // and channel but no user_id.
                if (kv[i + 1] != null) {
                    // String.valueOf turns ints and booleans into text; e.g. type 2 becomes "2"
                    // and usewap false becomes "false".
                    params.put((String) kv[i], String.valueOf(kv[i + 1]));
                }
            }
        }
        return new HttpRequest(ApiUrls.host + path, params);
    }

    /** 他人的资料（person: name, head_url） */
    public static HttpRequest getUser(String userId) {
        return create(ApiUrls.USER_INFO, "user_id", userId);
    }

    /** 告诉服务器已拒绝对方的视频通话 */
    public static HttpRequest refuseVideoCall(String userId) {
        return create(ApiUrls.REPORT_REFUSE_VIDEO, "user_id", userId);
    }

    /** 会员套餐、特权和领话费记录 */
    public static HttpRequest requestVipTypes(int type) {
        return create(ApiUrls.VIP_PACKAGES, "type", type);
    }

    /** 充值档位 */
    public static HttpRequest getRechargeTiers() {
        return create(ApiUrls.RECHARGE_TIERS);
    }

    /** 余额 */
    public static HttpRequest getBalance() {
        return create(ApiUrls.USER_BALANCE);
    }

    /**
     * 银币充值下单。payExtra（银行卡、充值卡）不带数据。
     */
    public static HttpRequest createOrder(Object productId, int payChannel, Object payExtra, int w2payType) {
        return create(ApiUrls.ORDER_CREATE, "product_id", productId, "pay_channel", payChannel, "w2pay_type", w2payType);
    }

    /** 会员下单，phone为领取话费的手机号 */
    public static HttpRequest createVipOrder(Object productId, int payChannel, Object payExtra, int w2payType, String phone) {
        return create(ApiUrls.ORDER_VIP, "product_id", productId, "pay_channel", payChannel, "w2pay_type", w2payType, "phone", phone);
    }

    /** 订单支付状态（stat） */
    public static HttpRequest queryPayResult(String payWay, String outTradeNo) {
        return create(ApiUrls.ORDER_STATUS, "pay_way", payWay, "out_trade_no", outTradeNo);
    }

    /**
     * Reports a failed payment; the boolean usewap reaches the server as "true" or "false".
     */
    public static HttpRequest reportPayFailure(int way2pay, String outTradeNo, String errCode, String errString, boolean usewap) {
        return create(ApiUrls.REPORT_PAY_FAILURE, "way2pay", way2pay, "out_trade_no", outTradeNo,
                "err_code", errCode, "err_string", errString, "usewap", usewap);
    }

    /** 支付后刷新当前用户的数据（user） */
    public static HttpRequest refreshUserInfo(Object id, int type) {
        return create(ApiUrls.USER_REFRESH, "id", id, "type", type);
    }

    /** 领取话费的状态 */
    public static HttpRequest getPhoneBillInfo() {
        return create(ApiUrls.PHONE_BILL_INFO);
    }

    public static HttpRequest savePhoneBillNumber(String phone) {
        return create(ApiUrls.PHONE_BILL_SAVE, "phone", phone);
    }

    /** 运营配置（免费聊天限制） */
    public static HttpRequest getDataConfig() {
        return create(ApiUrls.USER_DATA_CONFIG);
    }

    /** 首次启动的激活上报 */
    public static HttpRequest reportActivate() {
        return create(ApiUrls.REPORT_ACTIVATE);
    }

    /** 广告转化上报 */
    public static HttpRequest reportConversion(String type, String price) {
        return create(ApiUrls.REPORT_CONVERSION, "type", type, "price", price);
    }

    /** 提交本地记录的统计事件 */
    public static HttpRequest submitEvents(String userId, String events) {
        return create(ApiUrls.REPORT_EVENTS, "user_id", userId, "events", events);
    }
}
