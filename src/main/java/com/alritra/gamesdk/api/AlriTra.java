package com.alritra.gamesdk.api;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SDK对外的静态入口
 */
public class AlriTra {

    /**
     * 账号登录结果
     */
    public interface LoginListener {
        void onBack();

        void onFailure(int code, String result);

        void onSuccess(int code, String result);

        void onExtend(int code, String message);
    }

    /**
     * 游客账号升级（绑定手机）结果
     */
    public interface guestUpgradeListener {
        void onSuccess(int code, String message);

        void onFailure(int code, String message);

        void onBack();
    }

    /**
     * 用户资料请求结果，message 为服务端返回的 JSON 文本
     */
    public interface UserInfoCallback {
        void onSuccess(int code, String message);

        void onFailure(int code, String message);
    }

    /**
     * SDK 内部的请求结果：code 为 result.code（没有时为 -1），json 为服务端返回的文本
     */
    public interface Reply {
        void done(int code, String json);
    }

    // 正在进行的账号升级，收到一次登录结果或一键绑定失败后清除
    private static guestUpgradeListener pendingUpgrade = null;
    private static LoginListener pendingLogin = null;

    private static final SDKCallBack.Login upgradeLoginListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            guestUpgradeListener upgrade = pendingUpgrade;
            LoginListener login = pendingLogin;
            if (upgrade == null) {
                return;
            }
            pendingUpgrade = null;
            pendingLogin = null;
            if (code == 0) {
                upgrade.onSuccess(code, msg);
            } else if (code == 2 || code == 3) {
                if (login != null) {
                    login.onExtend(code, msg);
                }
            } else {
                upgrade.onFailure(code, msg);
            }
        }
    };

    private static View floatWnd = null;

    private static final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                SDKLog.i("AlriTra", "home key pressed");
            }
        }
    };
    private static boolean homeKeyRegistered = false;

    static {
        EventBus.subscribe("NET_ONEKEY_BIND_FAILED", new EventHandler<String>() {
            @Override
            public void call(String id) {
                guestUpgradeListener upgrade = pendingUpgrade;
                pendingUpgrade = null;
                pendingLogin = null;
                if (upgrade != null) {
                    upgrade.onFailure(1, errorJson(1, "一键绑定失败!"));
                }
            }
        });
        EventBus.subscribe("VIEW_FLOAT_WIN_SHOW", new EventHandler<Object>() {
            @Override
            public void call(Object data) {
                showFloatWnd();
            }
        });
        EventBus.subscribe("VIEW_FLOAT_WIN_HIDE", new EventHandler<Object>() {
            @Override
            public void call(Object data) {
                hideFloatWnd();
            }
        });
    }

    public static Activity getAct() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 设置透传推送消息的接收者
     */
    public static void setPushObserver(TYPushManager.TYPushObserver observer) {
        TYPushManager.getInstance().setPushObserver(observer);
    }

    /**
     * 游客账号升级：打开绑定手机界面。绑定后的登录由 SDK 的登录监听返回，loginListener 只收到 onExtend
     */
    public static void alritraAccount(guestUpgradeListener upgradeListener, LoginListener loginListener) {
        pendingUpgrade = upgradeListener;
        pendingLogin = loginListener;
        SDKAPI.getIns().bindAccountByMobile(upgradeLoginListener);
    }

    /**
     * 绑定手机界面被关闭：账号升级以返回结束
     */
    public static void upgradeBack() {
        guestUpgradeListener upgrade = pendingUpgrade;
        pendingUpgrade = null;
        pendingLogin = null;
        if (upgrade != null) {
            upgrade.onBack();
        }
    }

    /**
     * 一键绑定手机（短信）：当前账号没有本地记录时打开绑定手机界面
     */
    public static void oneKeyBind(guestUpgradeListener upgradeListener) {
        pendingUpgrade = upgradeListener;
        pendingLogin = null;
        SDKCallBacks.getIns().addLoginListener(upgradeLoginListener);
        LoginInfo info = SDKWrapper.getInstance().getLoginInfo();
        String token = info == null ? null : info.token;
        LoginManager.getInstance().oneKeyBindMobile(getAct(),
                TextUtils.isEmpty(token) ? null : LocalDataManager.getIns().getUserInfoWrapperByToken(token));
    }

    /**
     * 设置平台用户资料（实名信息）
     */
    public static void setPlatformUserInfo(String name, String truename, String address, String idcardno,
                                           String phonenumber, String sex, String sdk, final UserInfoCallback callback) {
        HashMap<String, String> map = userParams();
        map.put("name", name);
        map.put("truename", truename);
        map.put("address", address);
        map.put("idcardno", idcardno);
        map.put("phonenumber", phonenumber);
        map.put("sex", sex);
        map.put("sdk", sdk);
        send(service().setUserInfo(map), userInfoReply(callback));
    }

    public static void getPlatformUserInfo(UserInfoCallback callback) {
        send(service().getUserInfo(userParams()), userInfoReply(callback));
    }

    /**
     * 设置头像：mode 为 1 时 head 是图片网址，为 0 时是本地图片文件
     */
    public static void uploadHead(String head, int mode, CUserInfo.IUploadHeadOb ob) {
        HashMap<String, String> map = userParams();
        if (mode == 1) {
            map.put("purl", head);
            send(service().setHeadUrl(map), uploadReply(ob));
        } else {
            send(service().uploadHead(map, picBody(head)), uploadReply(ob));
        }
    }

    public static void uploadLifePic(String pic, CUserInfo.IUploadHeadOb ob) {
        send(service().uploadLifePic(userParams(), picBody(pic)), uploadReply(ob));
    }

    public static void friendAdd(String friendUid, FriendCallback callback) {
        HashMap<String, String> map = userParams();
        map.put("friendId", friendUid);
        send(service().friendAdd(map), friendReply(callback));
    }

    public static void friendDel(String friendUid, FriendCallback callback) {
        HashMap<String, String> map = userParams();
        map.put("friendId", friendUid);
        send(service().friendDel(map), friendReply(callback));
    }

    /**
     * 处理收到的好友请求：isAgree 为 1 同意，0 拒绝
     */
    public static void friendRequestVerify(String friendId, int isAgree, FriendCallback callback) {
        HashMap<String, String> map = userParams();
        map.put("friendId", friendId);
        map.put("isAgree", String.valueOf(isAgree));
        send(service().friendVerify(map), friendReply(callback));
    }

    public static void friendList(FriendCallback callback) {
        send(service().friendList(userParams()), friendReply(callback));
    }

    public static void friendRequestList(FriendCallback callback) {
        send(service().friendRequestList(userParams()), friendReply(callback));
    }

    /**
     * 附近的玩家，按服务端记录的最近一次位置上报计算
     */
    public static void friendNearby(FriendCallback callback) {
        send(service().friendNearby(userParams()), friendReply(callback));
    }

    /**
     * 上传通讯录，返回其中已注册的玩家
     */
    public static void friendContact(FriendCallback callback) {
        send(service().friendContact(userParams(), AlriTraFriend.contactsBody()), friendReply(callback));
    }

    public static void getRank(String type, String rankName, String topCount, final AlritraCallback callback) {
        HashMap<String, String> map = userParams();
        map.put("type", type);
        map.put("rankName", rankName);
        map.put("topCount", topCount);
        send(service().getRank(map), completeReply(callback));
    }

    /**
     * 邀请朋友：用系统分享发出邀请文字
     */
    public static void inviteFriend() {
        Activity act = getAct();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(act, "social_invite_text"));
        act.startActivity(Intent.createChooser(send, ResourceUtil.getString(act, "social_invite_title")));
    }

    /**
     * 上报最近一次的位置；没有定位权限或没有位置时直接回调失败
     */
    public static void reportLBS(AlritraCallback callback) {
        Location location = lastLocation(getAct());
        if (location == null) {
            callback.onComplete(-1, errorJson(-1, "无法获取位置"));
            return;
        }
        HashMap<String, String> map = userParams();
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));
        send(service().reportLBS(map), completeReply(callback));
    }

    public static void OpenFloatCrossWnd() {
        SDKAPI.getIns().showFloatWin();
    }

    public static void HideFloatCrossWnd() {
        SDKAPI.getIns().hideFloatWin();
    }

    /**
     * 监听 Home 键（系统关闭对话框广播，reason 为 homekey）
     */
    public static void registerHomeKeyReceiver() {
        if (!homeKeyRegistered) {
            SDKWrapper.getInstance().getContext().registerReceiver(homeKeyReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            homeKeyRegistered = true;
        }
    }

    public static void unregisterHomeKeyReceiver() {
        if (homeKeyRegistered) {
            SDKWrapper.getInstance().getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyRegistered = false;
        }
    }

    /**
     * SDK 内部使用：当前用户的公共请求参数
     */
    public static HashMap<String, String> userParams() {
        SDKWrapper sdk = SDKWrapper.getInstance();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(sdk.getUid()));
        map.put("authorCode", String.valueOf(sdk.getAuthCode()));
        map.put("appId", sdk.getAppId());
        map.put("clientId", sdk.getClientId());
        return map;
    }

    /**
     * SDK 内部使用：资料和好友接口
     */
    public static SocialService service() {
        return SDKWrapper.getInstance().getRetrofit().create(SocialService.class);
    }

    /**
     * SDK 内部使用：在 io 线程请求，在主线程回调；网络错误按 code -1 回调
     */
    public static void send(Observable<ResponseBody> call, final Reply reply) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(String.valueOf(e), e);
                        reply.done(-1, errorJson(-1, "网络错误:" + e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        String json;
                        try {
                            json = body.string();
                        } catch (Exception e) {
                            onError(e);
                            return;
                        }
                        int code = -1;
                        try {
                            code = new JSONObject(json).getJSONObject("result").optInt("code", -1);
                        } catch (JSONException e) {
                            SDKLog.w("AlriTra", "reply without result code: " + json);
                        }
                        reply.done(code, json);
                    }
                });
    }

    static String errorJson(int code, String info) {
        try {
            return new JSONObject().put("result", new JSONObject().put("code", code).put("info", info)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static RequestBody picBody(String path) {
        return RequestBody.create(MediaType.parse("image/jpeg"), new File(path));
    }

    private static Reply userInfoReply(final UserInfoCallback callback) {
        return new Reply() {
            @Override
            public void done(int code, String json) {
                if (code == 0) {
                    callback.onSuccess(code, json);
                } else {
                    callback.onFailure(code, json);
                }
            }
        };
    }

    private static Reply uploadReply(final CUserInfo.IUploadHeadOb ob) {
        return new Reply() {
            @Override
            public void done(int code, String json) {
                if (code == 0) {
                    ob.onUploadSucc(json);
                } else {
                    ob.onUploadFail(code, json);
                }
            }
        };
    }

    private static Reply friendReply(final FriendCallback callback) {
        return new Reply() {
            @Override
            public void done(int code, String json) {
                if (code == 0) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailure(json);
                }
            }
        };
    }

    // 结果码由调用方从 JSON 中读取
    private static Reply completeReply(final AlritraCallback callback) {
        return new Reply() {
            @Override
            public void done(int code, String json) {
                callback.onComplete(code, json);
            }
        };
    }

    private static Location lastLocation(Context context) {
        if (!PermissionsHelper.checkPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                && !PermissionsHelper.checkPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    // 悬浮窗占位：游戏界面左上角的一个小方块
    private static void showFloatWnd() {
        final Activity act = getAct();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatWnd != null && floatWnd.getParent() != null) {
                    return;
                }
                TextView view = new TextView(act);
                view.setText(ResourceUtil.getString(act, "social_float_wnd"));
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
                view.setGravity(Gravity.CENTER);
                int size = (int) (48 * act.getResources().getDisplayMetrics().density);
                act.addContentView(view, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
                floatWnd = view;
            }
        });
    }

    private static void hideFloatWnd() {
        Activity act = getAct();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatWnd != null && floatWnd.getParent() != null) {
                    ((ViewGroup) floatWnd.getParent()).removeView(floatWnd);
                }
                floatWnd = null;
            }
        });
    }
}
