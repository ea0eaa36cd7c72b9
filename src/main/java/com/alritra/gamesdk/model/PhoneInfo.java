package com.alritra.gamesdk.model;

/**
 * 设备信息，请求时作为公共参数上报
 */
public class PhoneInfo {

    /**
     * All values are strings. Any field that is never set stays null.
     */
    private String device;
    private String phoneType;
    private String cpuId;
    private String deviceName;
    /**
     * AlriTraUtil.getPhoneNum returns "" rather than null when the number cannot be read.
     */
    private String phoneNum;
    /**
     * AlriTraUtil.getIMEI comes from DeviceInfo. getIMEI1 and getIMEI2 read SIM slots 0 and 1, so
     * these are three separate values.
     */
    private String imei;
    private String imsi;
    private String iccid;
    private String androidId;
    /**
     * AlriTraUtil only offers the MAC in encrypted form (getEncryptMac). It returns "" when no MAC
     * is read.
     */
    private String mac;
    private String imei1;
    private String imei2;
    private String buildName;
    private String hardwareName;
    private String osVersion;
    private String osName;
    /**
     * A string, not an int.
     */
    private String apiLevel;
    private String nameSpace;
    private String aid;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getCpuId() {
        return cpuId;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setIMSI(String imsi) {
        this.imsi = imsi;
    }

    public String getICCID() {
        return iccid;
    }

    public void setICCID(String iccid) {
        this.iccid = iccid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIMEI1() {
        return imei1;
    }

    public void setIMEI1(String imei1) {
        this.imei1 = imei1;
    }

    public String getIMEI2() {
        return imei2;
    }

    public void setIMEI2(String imei2) {
        this.imei2 = imei2;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
