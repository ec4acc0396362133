/*
 * Plain holder for twelve device and app descriptors, each kept as a String with a matching getter
 * and setter. Nothing is computed or checked here: a setter stores exactly what it is given,
 * including null or empty text, and a getter hands back that same reference. A field that was
 * never set stays null, so any code that writes this object out must handle null values.
 */
package com.lorrotro.webpay.entity;

/**
 * 上报给支付服务器的设备信息（JSONHelper 按 getter 写出各字段）。
 */
public class DeviceInfoEntity {
    /**
     * No field has a default, and the class has no synchronization of its own, so readers see only
     * what the setters wrote before the object was shared.
     */
    private String androidId;
    /**
     * Density and screen size are text like the rest, so any numeric layout is whatever the caller
     * formatted before calling the setter.
     */
    private String density;
    private String deviceId;
    private String macAddress;
    private String manufacturer;
    private String model;
    private String networkType;
    private String operatorType;
    private String osVersion;
    private String packageName;
    private String screenSize;
    private String subscriberId;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }
}
