/*
 * Parses the config endpoint's JSON into a ConfigResponse whose data is an UpdateConfig.
 * parseResponse reads code and msg, then hands the "data" object to parseConfig, which passes the
 * "app", "payment" and "migrationConfig" blocks on to parseAppConfig, parsePaymentConfig and
 * parseMigrationConfig. Each key is read only when present, so a missing key leaves its field at
 * the Java default. Each parser catches its own exception, prints the stack trace and returns
 * null, so a failure inside a nested block drops only that block while the enclosing object is
 * still returned.
 */
package app.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class ConfigResponse extends BaseResponse {
    public UpdateConfig data;

    /**
     * Uses strict getters (getString, getInt, getBoolean) for the top-level keys, so a value of
     * the wrong type, such as "lastBuild":"abc", throws JSONException and the whole config comes
     * back null; custServAcc, payment and migrationConfig use opt getters, which do not throw.
     */
    public static UpdateConfig parseConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                UpdateConfig updateConfig = new UpdateConfig();
                if (jsonObject.has("agreementUrl")) {
                    updateConfig.setAgreementUrl(jsonObject.getString("agreementUrl"));
                }
                if (jsonObject.has("lastBuild")) {
                    updateConfig.setLastBuild(jsonObject.getInt("lastBuild"));
                }
                if (jsonObject.has("versionInfo")) {
                    updateConfig.setVersionInfo(jsonObject.getString("versionInfo"));
                }
                if (jsonObject.has("lastVersion")) {
                    updateConfig.setLastVersion(jsonObject.getString("lastVersion"));
                }
                if (jsonObject.has("imgUrlPrefix")) {
                    updateConfig.setImgUrlPrefix(jsonObject.getString("imgUrlPrefix"));
                }
                if (jsonObject.has("forceUpdate")) {
                    updateConfig.setForceUpdate(jsonObject.getBoolean("forceUpdate"));
                }
                if (jsonObject.has("app")) {
                    // "app" is read with getJSONObject, so a value that is not an object aborts
                    // the whole config, while a null from parseAppConfig only leaves app unset.
                    AppConfig appConfig = parseAppConfig(jsonObject.getJSONObject("app"));
                    if (appConfig != null) {
                        updateConfig.setApp(appConfig);
                    }
                }
                if (jsonObject.has("custServAcc")) {
                    updateConfig.setCustServAcc(jsonObject.optString("custServAcc"));
                }
                if (jsonObject.has("payment")) {
                    // optJSONObject yields null for a value that is not an object, and
                    // parsePaymentConfig turns that into null, leaving payment unset.
                    UpdateConfig.PaymentConfig paymentConfig = parsePaymentConfig(jsonObject.optJSONObject("payment"));
                    if (paymentConfig != null) {
                        updateConfig.setPayment(paymentConfig);
                    }
                }
                if (jsonObject.has("migrationConfig")) {
                    UpdateConfig.MigrationConfig migrationConfig = parseMigrationConfig(jsonObject.optJSONObject("migrationConfig"));
                    if (migrationConfig != null) {
                        updateConfig.setMigrationConfig(migrationConfig);
                    }
                }
                return updateConfig;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The catch covers any Exception, so if "method" is present but is not an array, optJSONArray
     * gives null, the loop throws and the whole payment block becomes null. Example:
     * "method":["card","wallet"] becomes a two-element list in the same order.
     */
    public static UpdateConfig.PaymentConfig parsePaymentConfig(JSONObject jsonObject) {
        if (jsonObject != null) {

            UpdateConfig.PaymentConfig paymentConfig = new UpdateConfig.PaymentConfig();
            try {

                if (jsonObject.has("method")) {
                    List<String> methods = new ArrayList<>();
                    JSONArray methodArray = jsonObject.optJSONArray("method");
                    for (int i = 0; i < methodArray.length(); i++) {
                        methods.add(methodArray.optString(i));
                    }
                    paymentConfig.setMethods(methods);
                }
                if (jsonObject.has("isUsePlugin")) {
                    paymentConfig.setUsePlugin(jsonObject.optBoolean("isUsePlugin"));
                }
                if (jsonObject.has("pluginUrl")) {
                    paymentConfig.setPluginUrl(jsonObject.optString("pluginUrl"));
                }
                if (jsonObject.has("pluginPackageName")) {
                    paymentConfig.setPluginPackageName(jsonObject.optString("pluginPackageName"));
                }
                return paymentConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setData(UpdateConfig data) {
        this.data = data;
    }

    public UpdateConfig getData() {
        return data;
    }

    /**
     * Reads androidLogin, then minBotImVersion; the result is returned once minBotImVersion is
     * read, so without it the result is null.
     */
    public static AppConfig parseAppConfig(JSONObject object) {
        if (object != null) {
            AppConfig appConfig = new AppConfig();
            try {
                if (object.has("androidLogin")) {
                    // A value that getInt cannot convert throws, and the method prints the trace
                    // and returns null.
                    appConfig.setAndroidLogin(object.getInt("androidLogin"));
                }
                if (object.has("minBotImVersion")) {
                    appConfig.setMinBotImVersion(object.getInt("minBotImVersion"));
                    return appConfig;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty input, for text that is not a JSON object, or for a "data"
     * value that is not an object, since getJSONObject throws. Otherwise it always returns a
     * ConfigResponse, even when parseConfig gives null and data stays unset.
     */
    public static ConfigResponse parseResponse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                ConfigResponse configResponse = new ConfigResponse();
                if (jsonObject.has("code")) {
                    configResponse.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    configResponse.setMsg(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    UpdateConfig updateConfig = parseConfig(jsonObject.getJSONObject("data"));
                    if (updateConfig != null) {
                        configResponse.setData(updateConfig);
                    }
                }
                return configResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads newGameUrl and status with opt getters, which fall back instead of throwing, so any
     * non-null object yields a MigrationConfig; status becomes 0 when its value cannot be read as
     * an int.
     */
    public static UpdateConfig.MigrationConfig parseMigrationConfig(JSONObject jsonObject) {
        if (jsonObject != null) {

            UpdateConfig.MigrationConfig migrationConfig = new UpdateConfig.MigrationConfig();
            try {

                if (jsonObject.has("newGameUrl")) {
                    migrationConfig.setNewGameUrl(jsonObject.optString("newGameUrl"));
                }
                if (jsonObject.has("status")) {
                    migrationConfig.setStatus(jsonObject.optInt("status"));

                }
                return migrationConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
