/*
 * Describes one group of the payment-method list; the fixed fields are set at construction, and
 * child may be attached later.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

/**
 * 支付方式列表的一组。type 1：点击直接支付（payKey 为 aliPay/wechatPay/unionPay）；type 2：点击展开子项 child。
 */
public class PayOption {
    public final int type;
    public final String name;
    public final int icon;
    public final String payKey;
    public PayOptionChild child;

    public PayOption(int type, String name, int icon, String payKey) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.payKey = payKey;
    }

    /**
     * Returns this so a child can be attached in the same expression that builds the option.
     */
    public PayOption setChild(PayOptionChild child) {
        this.child = child;
        return this;
    }
}
