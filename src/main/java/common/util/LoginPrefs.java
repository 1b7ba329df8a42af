/*
 * Keeps login session data, a generated device id and a list of pending orders in one private
 * SharedPreferences file. The file is opened once in the constructor, and only if
 * TGameSDK.application is already set; otherwise every setter does nothing and every getter
 * returns its fallback. Separate instances get the same underlying preferences from the Context.
 * apply() updates that shared in-memory copy at once and writes to disk in the background, so a
 * value set through one instance is visible through another right away. clearLoginData resets the
 * session keys that LoginRepository.doLogin writes.
 */
package common.util;

import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.LoginType;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LoginPrefs {

    /**
     * Null when the application was unavailable at construction; setting the application later
     * does not revive this instance.
     */
    public SharedPreferences prefs;

    public LoginPrefs() {
        if (null != TGameSDK.application) {
            this.prefs = TGameSDK.application.getSharedPreferences(
                    "Infinity_SharedPreferences", Context.MODE_PRIVATE);
        }
    }

    //isFirstLogin
    public void setFirstLogin(boolean isFirstLogin) {
        if (null != this.prefs) {
            this.prefs.edit().putBoolean("firstLogin", isFirstLogin).apply();
        }
    }
    public boolean isFirstLogin() {
        if (null != this.prefs) {
            // Defaults to true both when nothing is stored and when prefs is null.
            return this.prefs.getBoolean("firstLogin", true);
        }
        return true;
    }


    /**
     * 游客 token
     */
    public void setGuestAccessToken(String guestAccessToken) {
        if (null != this.prefs) {
            this.prefs.edit().putString("guestAccessToken", guestAccessToken).apply();
        }
    }

    public String getGuestAccessToken() {
        if (null != this.prefs) {
            // Returns null when no token is stored but "" when prefs is unavailable;
            // loginByAccount's TextUtils.isEmpty check treats both alike.
            return this.prefs.getString("guestAccessToken", null);
        }
        return "";
    }

    /**
     * 用户id
     */
    public void setUserId(String userId) {
        if (null != this.prefs) {
            this.prefs.edit().putString("tg_userId", userId).apply();
        }
    }

    public String getUserId() {
        if (null != this.prefs) {
            // Same fallbacks as the guest token: null when unset, "" without prefs.
            return this.prefs.getString("tg_userId", null);
        }
        return "";
    }

    public void setAccessToken(String accessToken) {
        if (null != this.prefs) {
            this.prefs.edit().putString("accessToken", accessToken).apply();
        }
    }
    public String getAccessToken() {
        if (null != this.prefs) {
            return this.prefs.getString("accessToken", null);
        }
        return "";
    }

    //customPassword
    public void setCustomPassword(String password) {
        if (null != this.prefs) {
            // Stores Base64 of the UTF-8 bytes without line breaks, an encoding reversed by
            // getCustomPassword; an empty password is stored as "".
            String encoded = Base64.encodeToString(password.getBytes(
                    StandardCharsets.UTF_8), Base64.NO_WRAP);
            this.prefs.edit().putString("customPassword", encoded).apply();
        }
    }
    public String getCustomPassword() {
        if (null != this.prefs) {
            String ps = this.prefs.getString("customPassword", "");
            // A missing value decodes from "" to ""; new String uses the default charset, which on
            // Android is UTF-8, matching the encoder.
            byte[] decoded = Base64.decode(ps, Base64.NO_WRAP);
            return new String(decoded);
        }
        return "";
    }

    public void setRefreshToken(String refreshToken) {
        if (null != this.prefs) {
            this.prefs.edit().putString("refreshToken", refreshToken).apply();
        }
    }
    public String getRefreshToken() {
        if (null != this.prefs) {
            return this.prefs.getString("refreshToken", null);
        }
        return null;
    }

    public void setExpireTime(long time) {
        if (null != this.prefs) {
            this.prefs.edit().putLong("expireTime", time).apply();
        }
    }
    public long getExpireTime() {
        if (null != this.prefs) {
            // -1 means no expiry is stored; clearLoginData writes -1 back.
            return this.prefs.getLong("expireTime", -1);
        }
        return -1;
    }

    public int getLoginType() {
        if (null != this.prefs) {
            // Returns -1 when nothing is stored but 0 when prefs is unavailable, so the two cases
            // differ.
            return this.prefs.getInt("loginType", -1);
        }
        return 0;
    }

    public void setLoginType(int loginType) {
        if (null != this.prefs) {
            this.prefs.edit().putInt("loginType", loginType).apply();
        }
    }

    public void setPushToken(String pushToken) {
        if (null != this.prefs) {
            this.prefs.edit().putString("pushToken", pushToken).apply();
        }
    }
    public String getPushToken() {
        if (null != this.prefs) {
            return this.prefs.getString("pushToken", null);
        }
        return null;
    }

    public void setVersionName(String versionName) {
        if (null != this.prefs) {
            this.prefs.edit().putString("versionName", versionName).apply();
        }
    }

    public void setVersionCode(int versionCode) {
        if (null != this.prefs) {
            this.prefs.edit().putInt("versionCode", versionCode).apply();
        }
    }

    public void addOrder(String order, String oid,
                         String price, String currency, String customData) {
        if (null != this.prefs) {
            // Appends an entry of five slash-separated fields to a comma-separated list. E.g.
            // addOrder("A1","o9","0.99","USD","x") on an empty list stores "A1/o9/0.99/USD/x", and
            // a second call adds ",B2/...". Fields must not contain "," or "/", or the splits in
            // removeOrder and getOrders misread the list; duplicates are not checked.
            String previous = getOrder();
            if (TextUtils.isEmpty(previous)) {
                this.prefs.edit().putString("order", order + "/" + oid + "/" + price + "/" + currency + "/" + customData).apply();
            } else {
                this.prefs.edit().putString("order", previous + "," + order  + "/" + oid + "/" + price + "/" + currency + "/" + customData).apply();
            }
        }
    }

    public void removeOrder(String order) {
        if (TextUtils.isEmpty(order)) { return; }
        if (null != this.prefs) {
            String previous = getOrder();
            if (!TextUtils.isEmpty(previous)) {
                // Keeps every entry whose first field differs from order and drops all that match,
                // duplicates included. E.g. removing "A1" from "A1/..,B2/..,A1/.." leaves "B2/..".
                // Empty entries are skipped, and the list is rewritten even when nothing matched.
                String[] orders = previous.split(",");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < orders.length; i++) {
                    if(TextUtils.isEmpty(orders[i])) { continue; }
                    String[] parts = orders[i].split("/");
                    if(parts != null && parts.length > 0 && !order.equals(parts[0])) {
                        // Commas go only between kept entries, so no leading or trailing comma is
                        // written.
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append(",");
                        }
                        stringBuffer.append(orders[i]);
                    }
                }
                this.prefs.edit().putString("order", stringBuffer.toString()).apply();

            }
        }
    }

    public String getOrder() {
        if (null != this.prefs) {
            return this.prefs.getString("order", null);
        }
        return null;
    }

    public String[] getOrders() {
        if (null != this.prefs) {
            String previous = getOrder();
            if (!TextUtils.isEmpty(previous)) {
                // Each element is a raw entry still holding its slash-separated fields; the method
                // returns null, not an empty array, when there are none.
                return previous.split(",");
            }
        }
        return null;
    }

    public void clearOrders() {
        if (null != this.prefs) {
            // Blanks the order list and also a second order key that no method here writes.
            this.prefs.edit().putString("order", "").apply();
            this.prefs.edit().putString("huawei_order", "").apply();
        }
    }

    public void setDeviceId(String deviceID){
        if (null != this.prefs) {
            this.prefs.edit().putString("deviceID", deviceID).apply();
        }
    }

    public String getDeviceId(){
        if (null != this.prefs) {
            // The "" default is what makes getOrCreateDeviceId generate an id on first use.
            return this.prefs.getString("deviceID", "");
        }
        return "";
    }

    /**
     * 设置邀请者的id
     */
    public void setInviterUserId(String userId) {
        if (null != this.prefs) {
            this.prefs.edit().putString("tg_inviterUserId", userId).apply();
        }
    }
    public String getInviterUserId() {
        if (null != this.prefs) {
            // LoginRepository.doLogin sets this to "" after each successful login.
            return this.prefs.getString("tg_inviterUserId", null);
        }
        return "";
    }

    /**
     * 设备登录后的登出，数据恢复初始化。
     */
    public void clearLoginData() {
        // Session values are overwritten with "" or -1 rather than removed, and loginType becomes
        // LoginType.NOT_LOGIN's value. deviceID, the guest token, the inviter id, the orders and
        // the first-login flag are left as they are.
        setUserId("");
        setExpireTime(-1);
        setAccessToken("");
        setRefreshToken("");
        setCustomPassword("");
        setLoginType(LoginType.NOT_LOGIN.getTypeValue());
    }

}
