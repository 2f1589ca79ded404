/*
 * Update check result holding the latest version string, a download URL, the update text and the
 * isLatest and forceUpdate flags.
 */
package com.jd.pet.result;

public class VersionInfoResult extends Result {

    private static final long serialVersionUID = -3916023947508764153L;
    
    /** 版本号 */
    public String version;
    /** 下载URL */
    public String url;
    /** 升级描述 */
    public String description;

    public boolean isLatest;
    /** 是否强制升级 */
    public boolean forceUpdate;

    /**
     * version pairs with latestVersion, url with downAdr and description with msg; the two flags
     * keep their field names.
     */
    public interface TAG {
        public static final String VERSION = "latestVersion";
        public static final String URL = "downAdr";
        public static final String DESCRIPTION = "msg";
        public static final String ISLATEST = "isLatest";
        public static final String FORCEUPDATE = "forceUpdate";
    }

    /**
     * Summarises every field except isLatest.
     */
    @Override
    public String toString() {
        return "VersionInfoResult [version=" + version + ", url=" + url + ", description=" + description + ", forceUpdate="
                + forceUpdate + "]";
    }



}
