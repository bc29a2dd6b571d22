/*
 * Mutable event carrying three upgrade strings. Each starts null and is set separately, so a
 * receiver sees null for any field whose setter was not called.
 */
package com.caltebex.sns.event;

/**
 * 有新版本：版本名、更新说明和安装包地址。
 */
public class AppUpgradeEvent {

    private String versionName;
    private String upgradeDesc;
    /**
     * Address from which the install package is downloaded.
     */
    private String apkUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
