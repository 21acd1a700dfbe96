/*
 * Holds one device's push registration details as a serializable bean: its token, sender, app and
 * device identity, locale and two flags. Callers fill it through the setters. toCompactMap is the
 * only method that does more than read or write a field; it flattens the bean into a string-keyed
 * map.
 */
package com.evrorex;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;

public class DeviceRegistration
        implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 1406289074916953363L;
    private String registrationID;
    private String senderID;
    private String platform;
    private String appPackage;
    private String appCode;
    private String deviceType;
    private String deviceOS;
    private String appID;
    private String deviceName;
    private String installationId;
    private boolean enabled;
    /**
     * Starts as an empty string, while the other string fields stay null until they are set.
     */
    private String locale = "";
    private boolean sandbox;

    public String getAppCode() {
        return appCode;
    }

    public String getAppID() {
        return appID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Exposes the appPackage field under the property name package; toCompactMap still writes it
     * under the key appPackage.
     */
    public String getPackage() {
        return appPackage;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public String getSenderID() {
        return senderID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    /**
     * Adds one entry per field in a fixed order, 13 keys in all. The two booleans become the
     * literal strings "true" or "false", and unset string fields are passed to add as null rather
     * than skipped. For example, a new instance with only setEnabled(true) called gives enabled
     * "true", sandbox "false", locale "" and null for the other ten keys.
     */
    public CompactMap<String, String> toCompactMap() {
        CompactMap<String, String> map = new CompactMap<String, String>();
        map.add("senderID", this.senderID);
        map.add("registrationID", this.registrationID);
        map.add("appID", this.appID);
        map.add("appPackage", this.appPackage);
        if (this.enabled) {
            map.add("enabled", "true");
        } else {
            map.add("enabled", "false");
        }
        map.add("platform", this.platform);
        map.add("appCode", this.appCode);
        map.add("installationId", this.installationId);
        map.add("deviceType", this.deviceType);
        map.add("deviceOS", this.deviceOS);
        map.add("deviceName", this.deviceName);
        map.add("locale", this.locale);
        if (this.sandbox) {
            map.add("sandbox", "true");
        } else {
            map.add("sandbox", "false");
        }
        return map;
    }
}
