package cn.pelderix.meetoftuhao.bean;

/**
 * No member of it is read yet; the type is only held or passed along.
 */
public class BankCard {
}
