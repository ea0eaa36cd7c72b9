package com.alritra.gamesdk.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.util.SDKLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友：读取手机通讯录上传，邀请其中还不是玩家的联系人
 */
public class AlriTraFriend {

    /**
     * 上传通讯录，结果中 data 为可邀请的联系人，sms 为邀请短信内容
     */
    public static void inviteContact(final FriendCallback callback) {
        AlriTra.send(AlriTra.service().inviteContact(AlriTra.userParams(), contactsBody()), new AlriTra.Reply() {
            @Override
            public void done(int code, String json) {
                if (code == 0) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailure(json);
                }
            }
        });
    }

    /**
     * 通讯录的 JSON 数组 [{"name":..,"phone":..}]；没有读取权限时为空数组
     */
    public static RequestBody contactsBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                readContacts(SDKWrapper.getInstance().getContext()).toString());
    }

    private static JSONArray readContacts(Context context) {
        JSONArray contacts = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
            }
        } catch (SecurityException | JSONException e) {
            SDKLog.e(String.valueOf(e), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
