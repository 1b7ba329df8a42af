/*
 * Turns the JSON text of a migration-code reply into a MigrationResponse. fromJson reads code and
 * msg, then passes the data object to parseMigration and keeps the TextValue it returns.
 */
package app.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class MigrationResponse extends BaseResponse {

    /**
     * Null when data is missing or parseMigration returned null.
     */
    public TextValue migration;

    public void setMigration(TextValue migration) {
        this.migration = migration;
    }

    public TextValue getMigration() {
        return migration;
    }

    /**
     * migrationCode is stored as the text; status is read but not kept. Returns null for a null
     * object, or when status is not numeric, because getInt then throws.
     */
    public static TextValue parseMigration(JSONObject data) {
        if (data != null) {
            try {
                TextValue migration = new TextValue();

                // migrationCode
                if (data.has("migrationCode")) {
                    migration.setText(data.getString("migrationCode"));
                }

                // status
                if (data.has("status")) {
                    migration.setStatus(data.getInt("status"));
                }

                return migration;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static MigrationResponse fromJson(String jsonResponse) {
        // Null or empty input gives null before any parsing. Malformed JSON gives null through the
        // catch.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                MigrationResponse response = new MigrationResponse();

                // 解析code
                if (jsonObject.has("code")) {
                    // getInt throws when code is not numeric, so the method returns null rather
                    // than a response without a code.
                    response.setCode(jsonObject.getInt("code"));
                }

                if (jsonObject.has("msg")) {
                    response.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("data")) {
                    // If data is present but not an object, getJSONObject throws and the whole
                    // response is null, discarding the code and msg already read.
                    JSONObject data = jsonObject.getJSONObject("data");
                    TextValue migration = parseMigration(data);
                    if (migration != null) {
                        response.setMigration(migration);
                    }
                }

                return response;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
