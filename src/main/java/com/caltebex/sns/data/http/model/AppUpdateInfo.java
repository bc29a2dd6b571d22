/*
 * Holds the result of an app-update check as plain fields with getters and setters: a description,
 * int flags for whether an update is needed and whether it is forced, the new version code and the
 * APK URL.
 */
package com.caltebex.sns.data.http.model;

public class AppUpdateInfo {
    String updateDesc;
    int needUpdate = 0;
    int newVersionCode = 0;
    int isForced = 0;
    /**
     * apkUrl starts as an empty string rather than null, while updateDesc starts as null.
     */
    String apkUrl = "";

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public int getIsForced() {
        return isForced;
    }

    public void setIsForced(int isForced) {
        this.isForced = isForced;
    }
}
