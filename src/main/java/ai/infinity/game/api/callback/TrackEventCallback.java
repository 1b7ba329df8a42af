/*
 * Signals whether an event was tracked, with a message on failure.
 */
package ai.infinity.game.api.callback;

/**
 * 事件跟踪成功失败回调
 */
public interface TrackEventCallback {
    void onTrackSuccess();
    void onTrackFailed(String message);
}
