/*
 * Serializable bundle of the payment screen's parameters. Several setters are aliases that write
 * the same field, so the last call wins whichever name it used.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.Serializable;

/**
 * 支付页的参数：购买类别、数量、价格和要订购的商品。
 */
public class PayTag implements Serializable {
    private String payType;// "Vip" 或 "Recharge"
    private String payNum;// 会员名称或银币数量
    private String price;// 支付金额（元）
    private Object productId;// 订购的商品id
    /**
     * Captured once when the PayTag is constructed; there is no setter, so a later change of user
     * in MyApplication does not reach an existing instance.
     */
    private Long userId = MyApplication.getMyUserId();// 付款的用户
    private Boolean prepaid;// 签约套餐，需填写领取话费的手机号
    private String activityDesc;// 活动描述
    private String remark;// 充值档位备注
    private Integer duration;// 会员天数

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Stores the number as text (2 becomes "2") in the same payType field that setPayType(String)
     * and setType write.
     */
    public void setPayType(int payType) {
        this.payType = String.valueOf(payType);
    }

    public void setType(String type) {
        this.payType = type;
    }

    public String getPayNum() {
        return payNum;
    }

    /**
     * Writes payNum, the same field that setText writes; there is no separate name field.
     */
    public void setName(String name) {
        this.payNum = name;
    }

    public void setText(String text) {
        this.payNum = text;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.price = priceText;
    }

    public Object getProductId() {
        return productId;
    }

    public void setProductId(Object productId) {
        this.productId = productId;
    }

    public void setId(long id) {
        this.productId = id;
    }

    public Object getUserId() {
        return userId;
    }

    public Boolean getPrepaid() {
        return prepaid;
    }

    public void setContract(Boolean contract) {
        this.prepaid = contract;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    /**
     * Stores the description's toString() text and keeps null as null.
     */
    public void setDescription(Object description) {
        this.activityDesc = description == null ? null : description.toString();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
