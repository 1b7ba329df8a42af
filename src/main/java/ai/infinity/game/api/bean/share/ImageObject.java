package ai.infinity.game.api.bean.share;

import ai.infinity.game.sdk.bean.ShareObject;

import android.net.Uri;

/**
 * An image to share, given by its content Uri.
 */
public class ImageObject extends ShareObject {
    private Uri uri;

    public ImageObject(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
