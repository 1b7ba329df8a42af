// Stand-in for the Facebook SDK's Sharer: the result of a share, made from the id of the post.
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result(String postId) {
        }
    }
}
