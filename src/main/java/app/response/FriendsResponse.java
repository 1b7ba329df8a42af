/*
 * Parses a friends-list response. parseResponse reads code and msg, then passes the "data" array
 * to parseFriends, which maps each element into a TGBotimFriendInfo. Response parsing and list
 * parsing each catch their own JSONException, so a bad element nulls only the list while code and
 * msg are still returned.
 */
package app.response;

import ai.infinity.game.api.bean.user.TGBotimFriendInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yyds.base.BaseResponse;

public class FriendsResponse  extends BaseResponse {
    public List<TGBotimFriendInfo> friends;

    public void setFriends(List<TGBotimFriendInfo> friends) {
        this.friends = friends;
    }

    public List<TGBotimFriendInfo> getFriends() {
        return friends;
    }

    /**
     * Maps ttkUid to botimUid, along with name and photoUrl, keeping array order; an empty array
     * gives an empty list, not null. An element that is not an object, or a field that getString
     * cannot read, throws, and the whole list becomes null.
     */
    public static List<TGBotimFriendInfo> parseFriends(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                List<TGBotimFriendInfo> friends = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        TGBotimFriendInfo friendInfo = new TGBotimFriendInfo();
                        if (jsonObject.has("ttkUid")) {
                            friendInfo.setBotimUid(jsonObject.getString("ttkUid"));
                        }
                        if (jsonObject.has("name")) {
                            friendInfo.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("photoUrl")) {
                            friendInfo.setPhotoUrl(jsonObject.getString("photoUrl"));
                        }
                        friends.add(friendInfo);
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
     * Returns null for empty input, unparseable JSON, or a "data" value that is not an array,
     * since getJSONArray throws; a null list from parseFriends leaves friends unset.
     */
    public static FriendsResponse parseResponse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                FriendsResponse friendsResponse = new FriendsResponse();
                if (jsonObject.has("code")) {
                    friendsResponse.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    friendsResponse.setMsg(jsonObject.getString("msg"));
                }
                if (jsonObject.has("data")) {
                    List<TGBotimFriendInfo> friends = parseFriends(jsonObject.getJSONArray("data"));
                    if (friends != null) {
                        friendsResponse.setFriends(friends);
                    }
                }
                return friendsResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
