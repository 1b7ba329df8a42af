/*
 * Result of a version check passed to TGVersionUpdateCallback, holding a numeric code, a display
 * name, description text and a force flag, all set and read without checks.
 */
package ai.infinity.game.api.bean.user;

public class VersionInfo {
    private int versionCode;

    /**
     * 版本信息
     */
    private String versionInfo;

    /**
     * 版本名称，显示用
     */
    private String versionName;

    /**
     * 是否强制更新
     */
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * False unless setForceUpdate(true) was called; versionCode likewise reads 0 and the strings
     * read null when unset.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
