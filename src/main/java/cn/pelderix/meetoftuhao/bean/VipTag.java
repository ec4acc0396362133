/*
 * Immutable VIP package: the constructor sets every field once and only getters follow. getId and
 * getProductId return the same productId.
 */
package cn.pelderix.meetoftuhao.bean;

/**
 * 会员套餐。
 */
public class VipTag {
    private long productId;
    private String name;
    /**
     * Kept as text, not a number, and returned unchanged by getPrice.
     */
    private String price;
    private int duration;// 天数
    private String description;
    private int contractType;// 0为不签约
    private int phoneRequired;// 0为无需填手机号
    private int typeId;

    /**
     * Arguments go by position into the fields of the same names, so swapping two ints such as
     * contractType and phoneRequired still compiles.
     */
    public VipTag(long productId, String name, String price, int duration, String description,
            int contractType, int phoneRequired, int typeId) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.duration = duration;
        this.description = description;
        this.contractType = contractType;
        this.phoneRequired = phoneRequired;
        this.typeId = typeId;
    }

    public long getProductId() {
        return productId;
    }

    /**
     * 下单用的套餐id，即productId。
     */
    public long getId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public int getContractType() {
        return contractType;
    }

    public int getPhoneRequired() {
        return phoneRequired;
    }

    public int getTypeId() {
        return typeId;
    }
}
