/*
 * Holds two integers from the "app" block of the config response, androidLogin and
 * minBotImVersion, filled by ConfigResponse.parseAppConfig; both default to 0.
 */
package app.response;

public class AppConfig {
    public int androidLogin;
    public int minBotImVersion;

    public AppConfig() {
    }

    public int getAndroidLogin() {
        return androidLogin;
    }

    public int getMinBotImVersion() {
        return minBotImVersion;
    }

    public void setAndroidLogin(int androidLogin) {
        this.androidLogin = androidLogin;
    }

    public void setMinBotImVersion(int minBotImVersion) {
        this.minBotImVersion = minBotImVersion;
    }
}
