/*
 * Holds the server base address and the endpoint paths that ApiRequest appends to it. host and
 * umengChannel are mutable statics shared by every request.
 */
package cn.pelderix.meetoftuhao.api;

/**
 * 服务器地址和接口路径。
 */
public class ApiUrls {
    /** 服务器地址，可用系统属性 meetoftuhao.host 指定 */
    public static String host = System.getProperty("meetoftuhao.host", "http://127.0.0.1:8765");
    /** 应用渠道，每次发请求时从 MyApplication.getUmengChannel() 取得 */
    public static String umengChannel;

    /**
     * Each path starts with "/" and is joined straight after host, so host should end without a
     * slash; e.g. a request to USER_INFO goes to host + "/user/info".
     */
    public static final String USER_INFO = "/user/info";
    public static final String USER_REFRESH = "/user/refresh";
    public static final String USER_BALANCE = "/user/balance";
    public static final String USER_DATA_CONFIG = "/user/dataconfig";
    public static final String VIP_PACKAGES = "/vip/packages";
    public static final String RECHARGE_TIERS = "/recharge/tiers";
    public static final String ORDER_CREATE = "/order/create";
    public static final String ORDER_VIP = "/order/vip";
    public static final String ORDER_STATUS = "/order/status";
    public static final String PHONE_BILL_INFO = "/phonebill/info";
    public static final String PHONE_BILL_SAVE = "/phonebill/save";
    public static final String REPORT_REFUSE_VIDEO = "/report/refusevideo";
    public static final String REPORT_PAY_FAILURE = "/report/payfailure";
    public static final String REPORT_ACTIVATE = "/report/activate";
    public static final String REPORT_CONVERSION = "/report/conversion";
    public static final String REPORT_EVENTS = "/report/events";
}
