/*
 * Receives a TGResult together with the VersionInfo of a version check.
 */
package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.user.VersionInfo;
import ai.infinity.game.api.result.TGResult;

public interface TGVersionUpdateCallback {
    void onResult(TGResult result, VersionInfo versionInfo);
}
