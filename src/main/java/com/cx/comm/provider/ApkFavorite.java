/*
 * Bean for one favorite app record, adding package, icon, APK, version, channel and flag fields to
 * DownloadBean. Most getters normalize the field before returning it: a null String becomes "" and
 * a negative int becomes 0. The normalized value is written back into the field, so a getter call
 * also changes the stored state. getApkUrl and getApkVerName do no normalizing and can return
 * null. Setters store their argument as given, and no range check happens until the matching
 * getter runs.
 */
package com.cx.comm.provider;

import com.cx.comm.download.DownloadBean;

/**
 * Its fields match most columns of ApkFavoriteContract.Columns, but there is no field for
 * update_time or is_first_open.
 */
public class ApkFavorite extends DownloadBean {

    private String pkgName;// 应用包名
    private String appName; // 应用程序名称
    private String iconUrl; // 应用程序图标
    private String apkMd5;// 安装包 md5 值
    private String signMd5; // 签名md5
    private String apkUrl; // 安装包下载地址
    private int apkVerCode; // 版本号
    private String apkVerName;// versionName 版本名称
    private int apkSize; // 安装包大小
    private String apkChanName;// 打包渠道
    private int creatIconType; // 图标变化方式
    private int appType; // 应用类型
    private int isCreateShort;// 是否生成快捷方式
    private int isInstallOpen;// 是否安装提示打开

    public String getPkgName() {
        // Replaces null with "" in the field itself, so later direct reads of pkgName also see "".
        // The other String getters with this check behave the same way.
        if (pkgName == null) {
            pkgName = "";
        }
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        if (appName == null) {
            appName = "";
        }
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        if (iconUrl == null) {
            iconUrl = "";
        }
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getApkMd5() {
        if (apkMd5 == null) {
            apkMd5 = "";
        }
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getSignMd5() {
        if (signMd5 == null) {
            signMd5 = "";
        }
        return signMd5;
    }

    public void setSignMd5(String signMd5) {
        this.signMd5 = signMd5;
    }

    public String getApkUrl() {
        // Not normalized, unlike most String getters here, so callers must handle null.
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getApkVerCode() {
        // Clamps negatives to zero and keeps the result. For example, after setApkVerCode(-1) this
        // returns 0 and the field stays 0. Positive values pass through unchanged.
        if (apkVerCode < 0) {
            apkVerCode = 0;
        }
        return apkVerCode;
    }

    public void setApkVerCode(int apkVerCode) {
        this.apkVerCode = apkVerCode;
    }

    public String getApkVerName() {
        // Returned raw, so this can be null while the other version field, the code, is never
        // negative.
        return apkVerName;
    }

    public void setApkVerName(String apkVerName) {
        this.apkVerName = apkVerName;
    }

    public int getApkSize() {
        // An int holds at most 2147483647, so a larger size cannot be stored in this field;
        // negatives read back as 0.
        if (apkSize < 0) {
            apkSize = 0;
        }
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkChanName() {
        if (apkChanName == null) {
            apkChanName = "";
        }
        return apkChanName;
    }

    public void setApkChanName(String apkChanName) {
        this.apkChanName = apkChanName;
    }

    public int getCreatIconType() {
        if (creatIconType < 0) {
            creatIconType = 0;
        }
        return creatIconType;
    }

    public void setCreatIconType(int creatIconType) {
        this.creatIconType = creatIconType;
    }

    public int getAppType() {
        if (appType < 0) {
            appType = 0;
        }
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getIsCreateShort() {
        if (isCreateShort < 0) {
            isCreateShort = 0;
        }
        return isCreateShort;
    }

    public void setIsCreateShort(int isCreateShort) {
        this.isCreateShort = isCreateShort;
    }

    public int getIsInstallOpen() {
        if (isInstallOpen < 0) {
            isInstallOpen = 0;
        }
        return isInstallOpen;
    }

    public void setIsInstallOpen(int isInstallOpen) {
        this.isInstallOpen = isInstallOpen;
    }

}
