/*
 * Receives migration data as a TextValue, or an error code with a message.
 */
package ai.infinity.game.api.callback;

import app.response.TextValue;

public interface MigrationCodeCallback {

    void onSuccess(TextValue migrationData);

    void onFailed(int code, String message);

}
