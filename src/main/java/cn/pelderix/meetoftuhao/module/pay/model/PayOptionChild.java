/*
 * Holds only the kind code of a payment option's child row.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

/**
 * 支付方式的子项。kind 1：银行卡；kind 2：话费充值卡。
 */
public class PayOptionChild {
    public final int kind;

    public PayOptionChild(int kind) {
        this.kind = kind;
    }
}
