package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地账号列表：保存在 DataManager 的 Realm 里，读取时按最近登录排在前面。
 * 写入都经 DataManager（save / delete / execute），密码经 DataManager 加密保存。
 */
public class LocalDataManager {
    /**
     * Only instance, created on the first getIns() call; every caller shares it and the one Realm
     * it holds.
     */
    private static LocalDataManager instance = null;
    private Realm realm = null;

    private LocalDataManager() {
    }

    public static LocalDataManager getIns() {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    /**
     * 打开本地库（DataManager 设置的默认库）；已打开的先关闭，之后的读写都在同一个库上
     */
    public void init() {
        // Closes first, so getRealm() always opens a new instance instead of reusing the open one.
        release();
        getRealm();
    }

    private Realm getRealm() {
        // The field keeps a closed Realm after release(), so a closed one is reopened here. If
        // opening fails this returns null, and all() then yields an empty list.
        if (realm == null || realm.isClosed()) {
            try {
                realm = Realm.getDefaultInstance();
            } catch (Exception e) {
                SDKLog.e("local account store is not ready", e);
                realm = null;
            }
        }
        return realm;
    }

    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * 所有本地账号，最近登录的在前；没有时为空列表
     */
    private List<LocalLoginData> all() {
        List<LocalLoginData> list = new ArrayList<LocalLoginData>();
        Realm r = getRealm();
        if (r != null) {
            // Copied into a plain list so it can be sorted without touching the Realm results.
            list.addAll(r.allObjects(LocalLoginData.class));
        }
        Collections.sort(list, new Comparator<LocalLoginData>() {
            @Override
            public int compare(LocalLoginData a, LocalLoginData b) {
                // Newest first, with b compared before a: times 200 and 100 sort as [200, 100].
                // Long.compare cannot overflow the way subtracting the times could.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    private LocalLoginDataWrapper wrap(LocalLoginData data) {
        LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
        wrapper.read(data);
        return wrapper;
    }

    public List<LocalLoginDataWrapper> getLocalList() {
        List<LocalLoginDataWrapper> list = new ArrayList<LocalLoginDataWrapper>();
        for (LocalLoginData data : all()) {
            list.add(wrap(data));
        }
        return list;
    }

    /**
     * 最近登录的账号，没有时为 null
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        List<LocalLoginData> list = all();
        return list.isEmpty() ? null : wrap(list.get(0));
    }

    /**
     * 最近的游客账号（没有手机号也没有三方 id）的 userId，没有时为 ""
     */
    public String getLocalGuest() {
        for (LocalLoginData data : all()) {
            // A guest has neither a mobile nor an snsId. The list is sorted newest first, so the
            // first match is the most recent guest.
            if (TextUtils.isEmpty(data.getMobile()) && TextUtils.isEmpty(data.getSnsId())) {
                return data.getUserId();
            }
        }
        return "";
    }

    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        for (LocalLoginData data : all()) {
            // An empty token matches nothing, even records whose own token is empty.
            if (!TextUtils.isEmpty(token) && token.equals(data.getToken())) {
                return wrap(data);
            }
        }
        return null;
    }

    /**
     * 保存（或更新）登录成功的账号，并记为最近登录
     */
    public LocalLoginData saveLoginInfo(LoginResult result) {
        LoginInfo info = result.loginInfo;
        LocalLoginData data = new LocalLoginData();
        data.setUserId(info.userId);
        data.setUserName(info.userName);
        data.setToken(info.token);
        data.setMobile(info.mobile);
        data.setSnsId(info.snsId);
        // Only a non-empty password is encrypted and set; otherwise this record carries no
        // password.
        if (!TextUtils.isEmpty(info.userPwd)) {
            data.setUserPwd(DataManager.getInstance().encrypt(info.userPwd));
        }
        // Stamped now, so this record comes first in all() and getLastLoginInfo().
        data.setTime(System.currentTimeMillis());
        DataManager.getInstance().save(data);
        return data;
    }

    /**
     * 登出：清掉当前账号在本地的 token，之后不会再用它自动登录
     */
    public void logout(final SDKCallBack.Base callback) {
        final String uid = SDKWrapper.getInstance().getUid();
        for (final LocalLoginData data : all()) {
            // With no uid, no token is cleared, but the callback still gets 0.
            if (!TextUtils.isEmpty(uid) && uid.equals(data.getUserId())) {
                DataManager.getInstance().execute(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Records from the Realm can only be changed inside a write transaction,
                        // so the token is cleared inside execute().
                        data.setToken(null);
                    }
                });
            }
        }
        callback.callback(0);
    }

    /**
     * 用服务端返回的账号列表替换这个手机号下的本地账号
     */
    public void updateUserList(String mobile, ArrayList<ServerUserInfo> users) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        if (users != null) {
            for (ServerUserInfo user : users) {
                ids.add(user.userId);
            }
        }
        List<LocalLoginData> update = new ArrayList<LocalLoginData>();
        // Read before the deletes below, so the old password, snsId and time of kept accounts can
        // still be copied.
        List<LocalLoginData> local = all();
        for (LocalLoginData data : local) {
            // Deletes local accounts under this mobile that the server no longer lists. If users
            // is null, ids is empty and every account under this mobile is deleted.
            if (mobile.equals(data.getMobile()) && !ids.contains(data.getUserId())) {
                DataManager.getInstance().delete(data);
            }
        }
        if (users != null) {
            for (ServerUserInfo user : users) {
                LocalLoginData data = new LocalLoginData();
                for (LocalLoginData old : local) {
                    // A local record with the same userId, under any mobile, passes on its
                    // password, snsId and time. An account not found locally gets no time set
                    // here.
                    if (old.getUserId() != null && old.getUserId().equals(user.userId)) {
                        data.setUserPwd(old.getUserPwd());
                        data.setSnsId(old.getSnsId());
                        data.setTime(old.getTime());
                    }
                }
                data.setUserId(user.userId);
                data.setUserName(user.userName);
                data.setToken(user.token);
                // Always stored under the given mobile, whatever mobile the account had before.
                data.setMobile(mobile);
                update.add(data);
            }
            // The whole list is written in one save call.
            DataManager.getInstance().save(update);
        }
    }
}
