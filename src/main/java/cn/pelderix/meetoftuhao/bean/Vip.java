/*
 * Data of the VIP page, built in one constructor call. The three lists are stored as passed, so
 * changes to the caller's lists show through the getters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

/**
 * 会员页数据：套餐、特权和领取话费的记录。
 */
public class Vip {
    private List<VipTag> packages;
    private List<String> privileges;
    private List<String> phoneBills;

    public Vip(List<VipTag> packages, List<String> privileges, List<String> phoneBills) {
        this.packages = packages;
        this.privileges = privileges;
        this.phoneBills = phoneBills;
    }

    public List<VipTag> getPackages() {
        return packages;
    }

    /**
     * 会员类型，与套餐是同一列表。
     */
    public List<VipTag> getVipTags() {
        return packages;
    }

    public List<String> getPrivileges() {
        return privileges;
    }

    public List<String> getPhoneBills() {
        return phoneBills;
    }
}
