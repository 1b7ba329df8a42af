/*
 * Parses the list of friends who are playing. parseResponse reads code and msg, then hands the
 * "data" array to parseFriends, which builds one TGBotimPlayingFriendInfo per element. Each level
 * catches its own JSONException and returns null, so a bad element drops the list while the
 * response object with its code and msg survives.
 */
package app.response;

import ai.infinity.game.api.bean.user.TGBotimPlayingFriendInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class PlayingFriendsResponse extends BaseResponse {
    public List<TGBotimPlayingFriendInfo> friends;

    public void setFriends(List<TGBotimPlayingFriendInfo> friends) {
        this.friends = friends;
    }

    public List<TGBotimPlayingFriendInfo> getFriends() {
        return friends;
    }

    /**
     * The field mapping differs from FriendsResponse: userId is kept as is, thirdUid goes to
     * botimUid and nickname to name, along with photoUrl. Example:
     * {"userId":"7","thirdUid":"b9","nickname":"nick"} yields userId "7", botimUid "b9", name
     * "nick" and no photo. Any element that is not an object, or that has a field getString cannot
     * read, makes the whole result null.
     */
    public static List<TGBotimPlayingFriendInfo> parseFriends(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                List<TGBotimPlayingFriendInfo> friends = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        TGBotimPlayingFriendInfo info = new TGBotimPlayingFriendInfo();
                        if (jsonObject.has("userId")) {
                            info.setUserId(jsonObject.getString("userId"));
                        }
                        if (jsonObject.has("thirdUid")) {
                            info.setBotimUid(jsonObject.getString("thirdUid"));
                        }
                        if (jsonObject.has("photoUrl")) {
                            info.setPhotoUrl(jsonObject.getString("photoUrl"));
                        }
                        if (jsonObject.has("nickname")) {
                            info.setName(jsonObject.getString("nickname"));
                        }
                        friends.add(info);
                    }
                }
                return friends;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for empty or invalid JSON or a "data" value that is not an array; otherwise the
     * response is returned, with friends left null when parseFriends fails.
     */
    public static PlayingFriendsResponse parseResponse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                PlayingFriendsResponse playingFriendsResponse = new PlayingFriendsResponse();
                if (jsonObject.has("code")) {
                    playingFriendsResponse.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    playingFriendsResponse.setMsg(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    List<TGBotimPlayingFriendInfo> friends = parseFriends(jsonObject.getJSONArray("data"));
                    if (friends != null) {
                        playingFriendsResponse.setFriends(friends);
                    }
                }
                return playingFriendsResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
