/*
 * Holds the parsed app config: agreement URL, image URL prefix, latest build and version with its
 * notes, a force-update flag, the customer service account, and three nested blocks (AppConfig,
 * PaymentConfig, MigrationConfig). ConfigResponse.parseConfig fills it through the setters, and
 * only for keys present in the JSON. Absent keys leave lastBuild at 0, forceUpdate false, and the
 * strings and nested blocks null, so getApp, getPayment and getMigrationConfig can return null.
 */
package app.response;

import java.util.List;

public class UpdateConfig {
    public String agreementUrl;
    public String imgUrlPrefix;
    public int lastBuild;
    public String lastVersion;
    public String versionInfo;
    public boolean forceUpdate;
    /**
     * Null when "app" is absent or its block lacks minBotImVersion, because parseAppConfig then
     * returns null.
     */
    public AppConfig app;
    public String custServAcc;
    /**
     * Null when "payment" is missing, is not an object, or failed to parse.
     */
    public PaymentConfig payment;
    public MigrationConfig migrationConfig;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setImgUrlPrefix(String imgUrlPrefix) {
        this.imgUrlPrefix = imgUrlPrefix;
    }

    public AppConfig getApp() {
        return app;
    }
    public String getImgUrlPrefix() {
        return imgUrlPrefix;
    }

    public int getLastBuild() {
        return lastBuild;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public MigrationConfig getMigrationConfig() {
        return migrationConfig;
    }

    public PaymentConfig getPayment() {
        return payment;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setAgreementUrl(String agreementUrl){
        this.agreementUrl = agreementUrl;
    }

    public void setCustServAcc(String custServAcc) {
        this.custServAcc = custServAcc;
    }

    public String getCustServAcc() {
        return custServAcc;
    }
    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setLastBuild(int lastBuild) {
        this.lastBuild = lastBuild;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setApp(AppConfig app) {
        this.app = app;
    }
    public void setPayment(PaymentConfig payment) {
        this.payment = payment;
    }

    public void setMigrationConfig(MigrationConfig migrationConfig) {
        this.migrationConfig = migrationConfig;
    }


    /**
     * Payment options from the "payment" block. methods stays null unless the JSON has a "method"
     * array, and an empty array gives an empty list.
     */
    public static class PaymentConfig{
        public List<String> methods;
        public String pluginPackageName;
        public boolean usePlugin;

        public PaymentConfig(){

        }

        public void setPluginUrl(String pluginUrl) {}

        public void setUsePlugin(boolean usePlugin) {
            this.usePlugin = usePlugin;
        }

        public boolean isUsePlugin() {
            return usePlugin;
        }

        public List<String> getMethods() {
            return methods;
        }

        public String getPluginPackageName() {
            return pluginPackageName;
        }

        public void setMethods(List<String> methods) {
            this.methods = methods;
        }

        public void setPluginPackageName(String pluginPackageName) {
            this.pluginPackageName = pluginPackageName;
        }
    }

    /**
     * Migration block read from "migrationConfig"; newGameUrl stays null and status stays 0 when
     * their keys are absent.
     */
    public static class MigrationConfig{
        public String newGameUrl;
        public int status;

        public MigrationConfig(){
        }

        public String getNewGameUrl() {
            return newGameUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setNewGameUrl(String newGameUrl) {
            this.newGameUrl = newGameUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
