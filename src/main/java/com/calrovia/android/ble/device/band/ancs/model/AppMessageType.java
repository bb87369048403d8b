/*
 * Holds an app id and package name as a MessageType. Equality and hash code both use these two
 * fields, so two instances with the same id and the same package, or both with a null package, are
 * equal and hash alike.
 */
package com.calrovia.android.ble.device.band.ancs.model;

/**
 * 应用消息类型
 */
public class AppMessageType implements MessageType {

    /**
     * 应用ID
     */
    int appId;
    /**
     * 应用包全名
     */
    String packageName;

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppMessageType that = (AppMessageType)o;

        if (appId != that.appId) return false;
        // A null packageName matches only another null packageName.
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        int result = appId;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        return result;
    }
}
