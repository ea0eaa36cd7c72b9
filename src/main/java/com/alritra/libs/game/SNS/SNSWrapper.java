/*
 * Connects the game's native side to the account and social SDK. Game-facing methods start SDK
 * operations such as login, account upgrade, profile and avatar upload, friends, ranks, location,
 * sharing and embedded mini games. The SDK's asynchronous results are turned into JSON messages
 * whose cmd is a nativeOutProtocol value, and these are passed to NativeOut.onCallNativeFunction.
 * One lazily created instance holds the Context from setContent, which every Android, permission
 * and GameActivity call here dereferences, so setContent has to run first. The login entry points
 * share one routing: code 0 reaches onSuccess, which flattens the reply into login_success_ret;
 * failures reach onFailure; codes 2 and 3 send offline or logout commands. getThirdSnsInfo stores
 * a static SnsInfo that loginBySnsInfo later hands back to the SDK.
 */
package com.alritra.libs.game.SNS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;

import com.calrivik.log.builder.ParamsBuilder;
import com.mahjong.danji.mi.mi.R;
import com.alritra.framework.util.BitmapScale;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlriTra.UserInfoCallback;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.config.AlriTraInterface.FriendCallback;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.wxapi.CWeiXin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both AlriTra.LoginListener and SDKCallBack.Login, so the same object can be handed to
 * SDKAPI login, third-SDK login and the account upgrade as the place where results arrive.
 */
public class SNSWrapper implements AlriTra.LoginListener, SDKCallBack.Login {
    static final String TAG = SNSWrapper.class.getSimpleName();
    /**
     * Set on the first getInstance call and kept for the life of the process, since it is a static
     * field.
     */
    private static SNSWrapper instance = null;
    public static int UID = 0;
    /**
     * Written by the bind callback in getThirdSnsInfo and read by loginBySnsInfo. It stays null
     * until that callback has run at least once.
     */
    private static SnsInfo snsInfo;
    /**
     * Built in the constructor and shared by upgradeAccount and bindMobile. Because of that, both
     * operations report to the game with the same upgrade_account_* commands.
     */
    private AlriTra.guestUpgradeListener upgradeOb = null;
    /**
     * Supplied by setContent. Several methods cast it to GameActivity or Activity, so it has to be
     * the running game activity before those methods are called, or the cast throws
     * ClassCastException.
     */
    private Context sContent = null;
    /**
     * Result router for loginBySnsInfo. Code 0 opens the floating window and then reuses the
     * shared onSuccess parsing. Codes -2, -1 and 1 go to onFailure. Codes 2 and 3 send the offline
     * or logout command straight away. Any other code is dropped without a message to the game.
     */
    private SDKCallBack.Login loginBySnsInfoListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            Log.d(TAG, "----------code" + code);
            switch (code) {
                case 0:
                    // 成功动作
                    openFloatCrossWnd();
                    onSuccess(code, msg);
                    break;
                // Three different codes share one failure path: the SDK text goes to the game
                // under login_failed_ret, and the numeric code is only logged by onFailure.
                case -2:
                case -1:
                case 1:
                    // 失败动作
                    onFailure(code, msg);
                    break;
                case 2:
                    // 游戏仍离线
                    openFloatCrossWnd();
                    // Built with a plain JSONObject instead of MapTool. The message carries only
                    // cmd, with no code or text from the SDK.
                    JSONObject offlineObj = new JSONObject();
                    try {
                        offlineObj.put("cmd", NativeOut.nativeOutProtocol.longin_offline_game_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(offlineObj.toString());
                    break;
                // Unlike onExtend, which delays its offline message, this listener sends both the
                // offline and the logout command without delay.
                case 3:
                    // 登出
                    JSONObject logoutObj = new JSONObject();
                    try {
                        logoutObj.put("cmd", NativeOut.nativeOutProtocol.login_out_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(logoutObj.toString());
                    break;
                // Codes not listed above produce no message, so the game waits without a reply for
                // them.
                default:
                    break;
            }
        }
    };

    /**
     * The listener removes itself after the first fix that it sends, so a getLocations call gets
     * at most one reply from it.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // A null fix is ignored and the listener stays registered, so it keeps waiting for the
            // next update.
            if (location != null) {
                MapTool mapobj = new MapTool();
                // The pattern keeps exactly four decimals and at least one integer digit. For
                // example, a latitude of 31.2 becomes "31.2000" and a longitude of 121.473701
                // becomes "121.4737".
                DecimalFormat df = new DecimalFormat("#####0.0000");   //保留4位小数

                try {
                    mapobj.setCmd(nativeOutProtocol.getLocation_ret);
                    mapobj.set("action", "getLocation");
                    mapobj.set("latitude", df.format(location.getLatitude()));
                    mapobj.set("longitude", df.format(location.getLongitude()));
                    // errorCode 0 marks a real fix. getLocations uses 201, 202 and 207 for its
                    // failure replies under the same getLocation_ret cmd, so the game tells them
                    // apart by this field.
                    mapobj.set("errorCode", 0);
                    Log.d(TAG,"return value = "+ mapobj.getJsonstr());
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((LocationManager) sContent.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            }
        }
    };


    /**
     * Private, so instances come only from getInstance. It wires the upgrade listener, whose three
     * outcomes map to upgrade_account_success_ret, upgrade_account_failed_ret carrying the SDK
     * message, and upgrade_account_back_ret.
     */
    private SNSWrapper() {
        upgradeOb = new AlriTra.guestUpgradeListener() {
            @Override
            public void onSuccess(int code, String message) {
                Log.d(TAG, "onSuccess--------------");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.upgrade_account_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, "onFailure--------------");
                // returnFailedInfor packs the SDK message with the given failure cmd. The numeric
                // code is not forwarded, so the game sees only the text.
                NativeOut.returnFailedInfor(message, nativeOutProtocol.upgrade_account_failed_ret);
            }

            @Override
            public void onBack() {
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.upgrade_account_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }
        };
    }

    /**
     * Later calls return the same object. The Context is not set here; it comes separately through
     * setContent.
     */
    public static SNSWrapper getInstance() {
        Log.i("snswrapper", "snswrapper, getInstance()");

        if (instance == null) {
            instance = new SNSWrapper();
        }
        return instance;
    }

    /**
     * 通过指定的第三方 SDK 登录
     *
     * @param sdk 第三方 SDK 名称
     */
    public void Login(String sdk) {
        Log.d(TAG, "Login");
        // An unknown SDK name, or an SDK whose isLogin is false, only logs an error. In that case
        // no message of any kind reaches the game.
        ThirdSDK third = ThirdSDKConfig.getThirdSDKByName(sdk);
        if (third != null && third.isLogin()) {
            // This wrapper is passed as the listener, so the third-party result comes back through
            // its own callback methods and ends in the same login messages as the other entry
            // points.
            third.login(this);
        } else {
            Log.e(TAG, "Not support login.... sdk name:" + sdk);
        }
    }

    public void Login(boolean singleEnable) {
        Log.d(TAG, "Login with singleEnable come in singleEnable = "+singleEnable);
        // This wrapper is passed as the listener here too, so the result goes through the same
        // dispatch as the other login paths. Nothing is sent to the game from this method itself.
        SDKAPI.getIns().login(singleEnable, this);
        Log.d(TAG, "Login with singleEnable come over");
    }

    public void upgradeAccount(String sdk) {
        Log.d(TAG, "upgradeAccount");
        //游戏中调用游客模式下用户升级接口
        AlriTra.alritraAccount(upgradeOb, this);
    }

    /**
     * Chooses one of three paths by sdk name. The first name compared only asks thirdExtend to run
     * cleanToken, with an empty callback, so the game gets no reply. The second name calls
     * logout(false). Any other value, including null, calls logout().
     */
    public void logoutAccount(String sdk) {
        Log.d(TAG, "logoutAccount");
        String YSDK = "YSDK";
        if(YSDK.equals(sdk)) {
            // 清除ysdk账号信息
            JSONObject jsonObject = new JSONObject();
            try {
                // The cleanup request travels as a JSON action string over the generic thirdExtend
                // channel rather than through a dedicated logout method.
                jsonObject.put("action","cleanToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKAPI.getIns().thirdExtend(jsonObject.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {

                }
            });
        } else {
            String filter = "huawei";
            if(filter.equals(sdk)) {
                // logout huawei
                SDKAPI.getIns().logout(false);
            } else {
                SDKAPI.getIns().logout();
            }
        }
    }


    public void bindMobile(String sdk) {
        //游戏中调用录号绑定手机接口
        AlriTra.oneKeyBind(upgradeOb);
    }

    /**
     * 初始化Context
     */
    public void setContent(Context ctx) {
        // Must run before rebootApp, the location, permission and settings methods,
        // recordScreenSize and every method that casts to GameActivity, because each of them
        // dereferences this field.
        sContent = ctx;
    }

    /**
     * Starts the app's launch activity with CLEAR_TOP and then kills the current process, so the
     * app returns as a fresh process. startActivity has to be issued before killProcess, or
     * nothing would be relaunched.
     */
    public void rebootApp() {
        PackageManager packageManager = sContent.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(sContent.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sContent.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    public void checkDevice() {
        // The SDK's code and message are forwarded unchanged under check_tyguest_device_ret.
        // Success and failure share this one cmd, and the game tells them apart by code.
        SDKAPI.getIns().checkDevice(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                Log.i("log", "checkDevice callback:[" + msg + "]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.check_tyguest_device_ret);
                    mapobj.set("code", code);
                    mapobj.set("result", msg);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void thirdExtend(final String strExtend, String sdkName) {
        Log.i(TAG, "thirdExtend cmd - "+ strExtend);
        // The request string is echoed back as action, so the game can match each third_extend_ret
        // reply to the request that produced it. code and result are passed through as received.
        SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String result) {
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.third_extend_ret);
                    mapobj.set("action", strExtend);
                    mapobj.set("code", code);
                    mapobj.set("result", result);
                    Log.d(TAG, "return value = " + mapobj.getJsonstr());
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setUserInfo(String name, String truename, String address, String idcardno, String phonenumber, String strSex, final String sdk) {
        Log.d(TAG, "setUserInfo name:" + name + " Sex:" + strSex + " sdk:" + sdk);
        //实名信息上传接口
        AlriTra.setPlatformUserInfo(name, truename, address, idcardno, phonenumber, strSex, sdk, new UserInfoCallback() {

            @Override
            public void onSuccess(int code, String message) {
                Log.e(TAG, "setUserInfo SUCC, code is " + code);
                setAccountInfoWithSDK(message, nativeOutProtocol.set_user_info_success_ret, sdk);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "setUserInfo fail, fail code is " + code + " and fail info is " + message);
                NativeOut.returnFailedInfor(message, nativeOutProtocol.set_user_info_failed_ret);
            }
        });
    }

    public void getUserInfo() {
        Log.d(TAG, "getUserInfo");
        //获取平台实名信息
        AlriTra.getPlatformUserInfo(new UserInfoCallback() {
            @Override
            public void onSuccess(int code, String message) {
                Log.e(TAG, "setUserInfo SUCC, code is " + code);
                setAccountInfo(message, nativeOutProtocol.get_platform_user_success_ret);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "getUserInfo fail, fail code is " + code + " and fail info is " + message);
                NativeOut.returnFailedInfor(message, nativeOutProtocol.get_platform_user_failed_ret);
            }
        });
    }

    public void setPreHeadUrl(String url) {
        Log.d(TAG, "setPreHeadUrl");
        // A url that Validator rejects skips the upload completely, and the game gets no reply.
        // The upload passes 1 as the second argument, where setDefineHeadByFile passes 0 with a
        // local file path.
        if (Validator.isValidString(url)) {
            AlriTra.uploadHead(url, 1, new CUserInfo.IUploadHeadOb() {
                @Override
                public void onUploadFail(int code, String message) {
                    Log.e(TAG, "Post Head File Fail, Fail err msg is " + message);

                    NativeOut.returnFailedInfor(message, nativeOutProtocol.set_pre_head_failed_ret);
                }

                @Override
                public void onUploadSucc(String result) {
                    // An invalid success result is dropped, so the game gets neither a success nor
                    // a failure command.
                    if (Validator.isValidString(result)) {
                        Log.e(TAG, "Post Head File SUCC, info is " + result);
                        setAccountInfo(result, nativeOutProtocol.set_pre_head_success_ret);
                    }

                }

            });
        }
    }

    public void setUserAvatar() {
        Log.d(TAG, "setUserAvatar");
        // Delegates to FrameworkHelper.userDefineHead and sends no message of its own.
        FrameworkHelper.userDefineHead();
    }

    public void setDefineHead(Bitmap bm) {
        Log.d(TAG, "setDefineHead");
        // 保存成JPG
        if (bm != null) {
            // The file goes into the product's buffer directory under the fixed name
            // user_new_head.jpg, so each call overwrites the previous file before it is uploaded.
            String strDefine = BufDir.GetBufDir(SystemInfo.getInstance().product);
            strDefine = strDefine + File.separator + "user_new_head.jpg";

            Log.d(TAG, "Save bitmap data to file: " + strDefine);

            BitmapScale.savePic(bm, strDefine);
            File pic = new File(strDefine);
            // If the file is missing after saving, only an error is logged and no message reaches
            // the game.
            if (pic.exists()) {
                setDefineHeadByFile(strDefine);
            }
            else {
                Log.e(TAG, "Save bitmap data to file err, path: " + strDefine);
            }

        } else {
            // A null bitmap also ends without any message to the game.
            Log.e(TAG, "上传的图片为空");
        }
    }

    public void setDefineHeadByFile(String strDefine)
    {
        Log.d(TAG, "setDefineHead");
        // Uploads a local path with mode 0. Success and failure map to the set_user_avatar_*
        // commands, and an invalid success result is ignored.
        AlriTra.uploadHead(strDefine, 0, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int code, String message) {
                Log.e(TAG, "Post Head File Fail, Fail err msg is " + message);

                NativeOut.returnFailedInfor(message, nativeOutProtocol.set_user_avatar_failed_ret);
            }

            @Override
            public void onUploadSucc(String result) {
                if (Validator.isValidString(result)) {
                    Log.e(TAG, "Post Head File SUCC, info is " + result);
                    setAccountInfo(result, nativeOutProtocol.set_user_avatar_success_ret);
                }

            }

        });

    }

    /**
     * Results from alritra's own endpoints are tagged with sdk "alritra". setUserInfo passes its own
     * sdk name instead.
     */
    void setAccountInfo(String reply, nativeOutProtocol protocol) {
        setAccountInfoWithSDK(reply, protocol, "alritra");
    }

    /**
     * Reads reply.result; only an inner code of 0 sends a message, built from purl, name, sex,
     * phonenumber and the given sdk. Missing profile fields fall back to the empty string of
     * optString or the 0 of optInt. For example, {"result":{"code":0,"name":"A"}} sends name A,
     * sex 0 and an empty purl. A missing result or code throws JSONException, which is caught, so
     * the game gets nothing.
     */
    void setAccountInfoWithSDK(String reply, nativeOutProtocol protocol, String sdk) {
        Log.d(TAG, "setAccountInfo");
        JSONObject result = null;
        try {
            result = new JSONObject(reply).getJSONObject("result");
            int code = result.getInt("code");
            if(code == 0) {
                String head = result.optString("purl");
                String name = result.optString("name");
                int nSex = result.optInt("sex");
                String phonenumber = result.optString("phonenumber");

                MapTool mapobj = new MapTool();
                mapobj.setCmd(protocol);
                mapobj.set("purl", head);
                mapobj.set("name", name);
                mapobj.set("sex", nSex);
                mapobj.set("phonenumber",phonenumber);
                mapobj.set("sdk", sdk);
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void postLifePic() {
        Log.d(TAG, "postLifePic");
        // Delegates to FrameworkHelper.postLifePic. userPostLifePic is the method that uploads a
        // given path and reports back to the game.
        FrameworkHelper.postLifePic();
    }

    public void userPostLifePic(String strPic) {
        Log.d(TAG, "userPostLifePic");
        // Success sends post_life_pic_success_ret without the server result, so the game learns
        // only that the upload finished. A failure passes the SDK text.
        AlriTra.uploadLifePic(strPic, new CUserInfo.IUploadHeadOb() {

            @Override
            public void onUploadSucc(String result) {
                Log.d(TAG, "Upload SUCC, and succ info is " + result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.post_life_pic_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onUploadFail(int code, String message) {
                Log.d(TAG, "ErrCode is " + code + " and error info is " + message);
                NativeOut.returnFailedInfor(message, nativeOutProtocol.post_life_pic_failed_ret);
            }


        });
    }

    public void addFriend(String friendUid) {
        Log.d(TAG, "addFriend");
        // Adding, deleting and verifying friends follow one pattern: success sends a bare
        // *_success_ret with no payload, and failure passes the error text through
        // returnFailedInfor.
        AlriTra.friendAdd(friendUid, new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "addFriend onSuccess and result is " + result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.add_friend_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "addFriend onFailure and error info is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.add_friend_failed_ret);
            }
        });
    }


    public void deleteFriend(String friendUid) {
        Log.d(TAG, "addFriend");
        // Same pattern as addFriend, reporting under the delete_friend_* commands.
        AlriTra.friendDel(friendUid, new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "deleteFriend onSuccess and result is " + result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.delete_friend_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "deleteFriend onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.delete_friend_failed_ret);
            }
        });
    }

    // isAgree: 是否同意好友请求
    public void sendFriendReqVerify(String friendId, int isAgree) {
        Log.d(TAG, "getFriendReqVerify");

        // isAgree is forwarded as given, with no range check in this method.
        AlriTra.friendRequestVerify(friendId, isAgree, new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);

                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.send_friend_request_verify_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "friendRequestVerify onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.send_friend_request_verify_failed_ret);
            }
        });
    }

    public void getFriendList() {
        Log.d(TAG, "getFriendList");
        // On success, result.data is forwarded unchanged as the data array. If data is absent,
        // null is sent in its place. A reply with no result object throws inside the try and is
        // swallowed, so the game then gets nothing, not even a failure.
        AlriTra.friendList(new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendList onSuccess and result is " + result);
                try {
                    // For example, {"result":{"data":[{"uid":1}]}} yields a
                    // get_friend_list_success_ret message whose data is that one-element array.
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    if (json.has("data")) {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_friend_list_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_list_failed_ret);
            }
        });
    }

    // 获取收到的添加好友请求列表
    public void getReqAddFriendList() {
        Log.d(TAG, "getReqAddFriendList");
        // Parsed the same way as getFriendList: result.data, or null when absent, is sent under
        // get_friend_req_list_success_ret.
        AlriTra.friendRequestList(new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);

                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    if (json.has("data")) {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_friend_req_list_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "friendRequestList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_req_list_failed_ret);
            }
        });
    }

    public void getNearByList() {
        Log.d(TAG, "getNearByList");
        // Same parsing as the other list calls: result.data goes out under
        // get_nearby_player_success_ret, and parse errors are swallowed without a reply.
        AlriTra.friendNearby(new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getNearByList onSuccess and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    if (json.has("data")) {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_nearby_player_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getNearByList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_nearby_player_failed_ret);
            }
        });
    }

    public void getFriendContact() {
        Log.d(TAG, "getFriendContact");
        // Besides data, it forwards result.sms, defaulting to an empty string when the key is
        // absent, so every success message it sends carries an sms field.
        AlriTra.friendContact(new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");

                    JSONArray dataArray = null;
                    String sms = "";
                    if (json.has("data")) {
                        dataArray = json.getJSONArray("data");
                    }

                    if (json.has("sms")) {
                        sms = json.getString("sms");
                    }


                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_contact_list_success_ret);
                    mapobj.set("sms", sms);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendContact onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_contact_list_failed_ret);
            }
        });
    }

    public void inviteFriendContact() {
        Log.d(TAG, "inviteFriendContact");
        // Goes through AlriTraFriend instead of AlriTra, but parses the reply exactly as
        // getFriendContact does and reports with the invite_contact_friend_* commands.
        AlriTraFriend.inviteContact(new FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");

                    JSONArray dataArray = null;
                    String sms = "";
                    if (json.has("data")) {
                        dataArray = json.getJSONArray("data");
                    }

                    if (json.has("sms")) {
                        sms = json.getString("sms");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.invite_contact_friend_success_ret);
                    mapobj.set("sms", sms);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendContact onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.invite_contact_friend_fail_ret);
            }
        });
    }

    // 获取排行榜
    // topCount: 前几名
    public void getRank(String type, String rankName, String topCount) {
        Log.d(TAG, "getRank");

        // Unlike the friend calls, success is judged by result.code inside the reply, and the
        // callback's own code parameter is not consulted. hereCode starts at -1, so a reply
        // without code counts as failure, and the whole raw reply is passed to returnFailedInfor.
        AlriTra.getRank(type, rankName, topCount, new AlritraCallback() {
            @Override
            public void onComplete(int code, String result) {

                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");

                    int hereCode = -1;
                    if (json.has("code")) {
                        hereCode = json.getInt("code");
                    }

                    // Example: {"result":{"code":0,"data":{...}}} sends get_rank_list_success_ret,
                    // while {"result":{}} leaves hereCode at -1 and takes the failure branch.
                    if (hereCode == 0) {
                        JSONObject dataObj = null;
                        if (json.has("data")) {
                            // Here data is an object, not an array as in the friend lists. A
                            // missing data key sends null.
                            dataObj = json.getJSONObject("data");
                        }
                        MapTool mapobj = new MapTool();
                        mapobj.setCmd(nativeOutProtocol.get_rank_list_success_ret);
                        mapobj.set("data", dataObj);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } else {
                        Log.d(TAG, "getRank failed and error is " + result);
                        NativeOut.returnFailedInfor(result, nativeOutProtocol.get_rank_list_failed_ret);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 邀请朋友
    public void inviteFriend() {
        Log.d(TAG, "inviteFriend");
        // No callback is given, so nothing is reported back to the game.
        AlriTra.inviteFriend();
    }

    // 上报地理位置
    public void reportLBS() {
        Log.d(TAG, "reportLBS");
        // Uses the same result.code rule as getRank. The success message carries no payload, and a
        // failure forwards the raw reply text.
        AlriTra.reportLBS(new AlritraCallback() {
            @Override
            public void onComplete(int code, String result) {

                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");

                    int hereCode = -1;
                    if (json.has("code")) {
                        hereCode = json.getInt("code");
                    }

                    if (hereCode == 0) {
                        Log.d(TAG, "reportLBS success and result is " + result);
                        MapTool mapobj = new MapTool();
                        mapobj.setCmd(nativeOutProtocol.report_lbs_success_ret);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } else {
                        Log.d(TAG, "reportLBS failed and error is " + result);
                        NativeOut.returnFailedInfor(result, nativeOutProtocol.report_lbs_failed_ret);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void openFloatCrossWnd() {
        Log.d(TAG, "openFloatWnd");
        // The login listeners also call this, on codes 0 and 2, before the game is told the
        // result.
        AlriTra.OpenFloatCrossWnd();
    }

    public void hideFloatCrossWnd() {
        Log.d(TAG, "hideFloatCrossWnd");
        AlriTra.HideFloatCrossWnd();
    }

    public void registerHomeKeyReceiver() {
        Log.d(TAG, "registerHomeKeyReceiver");
        // Registration and unregistration are paired calls into AlriTra. This class keeps no
        // record of whether the receiver is currently registered.
        AlriTra.registerHomeKeyReceiver();
    }

    public void unregisterHomeKeyReceiver() {
        Log.d(TAG, "unregisterHomeKeyReceiver");
        AlriTra.unregisterHomeKeyReceiver();
    }

    /**
     * The static share helpers build a new CWeiXin from AlriTra.getAct() on each call, so they
     * need neither getInstance nor setContent. This one uses the app icon resource as the
     * thumbnail.
     */
    public static void weixinShare(String strRoom, String strPrize, String strUrl, int nType) {
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendApp(strRoom, strPrize, R.drawable.icon, strUrl, nType);
    }

    /**
     * Same as weixinShare, except that the thumbnail comes from the file at strPath rather than
     * the icon resource.
     */
    public static void weixinShareWithIconFile(String strRoom, String strPrize, String strUrl, String strPath, int nType) {
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendApp(strRoom, strPrize, strPath, strUrl, nType);
    }

    /**
     * Opens the mini program identified by id and path. miniProgrameType is passed through
     * unchanged.
     */
    public static void launchMiniPrograme(String miniProgramId, String miniProgramPath, int miniProgrameType) {
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.LaunchMiniProgram(miniProgramId, miniProgramPath, miniProgrameType);
    }

    /**
     * The arguments are reordered for SendMiniApp, so the order of this signature and the order of
     * the call differ.
     */
    public static void shareMiniPrograme(String url, int miniProgrameType, String miniProgramPath, String miniProgramId, String title, String desc, String picResPath) {
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendMiniApp(url, miniProgrameType, miniProgramPath, miniProgramId, title, desc,picResPath);
    }

    /**
     * Shares the picture at strPic, with the app icon resource as thumbnail.
     */
    public static void weixinShareWithPic(String strTitle, String strDes, String strPic, int nType) {
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendPicToWeChat(strTitle, strDes, R.drawable.icon, strPic, nType);
    }
    /**
     * Passes the snsInfo last stored by getThirdSnsInfo's bind callback. Results go through
     * loginBySnsInfoListener, not through callback(int, String).
     */
    public void loginBySnsInfo(){
        SDKAPI.getIns().loginBySnsInfo(snsInfo,loginBySnsInfoListener);
    }
    public void getThirdSnsInfo(final String sdkName, final String userId, final String password) {
        Log.d(TAG, "getThirdSnsInfo come in sdkName = " + sdkName);
        // Works in two asynchronous steps. getSnsInfo fetches the third-party identity; on code 0,
        // the password is added to its extras and bindBySnsId binds it to userId. In both steps
        // code 8 maps to Hall37_Third_Survey_Not_Verified and other failures to
        // getThirdSnsInfo_failed_ret. Every message carries msgStr, thirdSdk and code.
        SDKAPI.getIns().getSnsInfo(sdkName,new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, final SnsInfo snsInfo, final String msg) {
                Log.d(TAG, "getThirdSnsInfo v2GetSnsInfo callback code : " + code + " , msg:" + msg + " ,snsInfo :" + snsInfo.toString());
                if(code == 0) {
                    // The password travels in the SnsInfo extras under userPwd, so it is also part
                    // of the object later reused by loginBySnsInfo.
                    snsInfo.extras.putString("userPwd",password);
                    SDKAPI.getIns().bindBySnsId(snsInfo,userId,new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            Log.d(TAG, "getThirdSnsInfo bind by snsId code : " + code  + " , msg :" + msg);
                            try {
                                MapTool mapobj = new MapTool();
                                if(code == 0) {
                                    mapobj.setCmd(nativeOutProtocol.getThirdSnsInfo_success_ret);
                                }else if(code == 8) {
                                    mapobj.setCmd(nativeOutProtocol.Hall37_Third_Survey_Not_Verified);
                                }else{
                                    mapobj.setCmd(nativeOutProtocol.getThirdSnsInfo_failed_ret);
                                }
                                // Stored for every bind code, not only 0, so loginBySnsInfo
                                // afterwards uses this object whatever the bind result was.
                                SNSWrapper.snsInfo = snsInfo;
                                mapobj.set("msgStr", msg);
                                mapobj.set("thirdSdk", sdkName);
                                mapobj.set("code", code);
                                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if(code == 8) {
                    try {
                        MapTool mapobj = new MapTool();
                        mapobj.set("msgStr", msg);
                        mapobj.set("thirdSdk", sdkName);
                        mapobj.set("code", code);
                        mapobj.setCmd(nativeOutProtocol.Hall37_Third_Survey_Not_Verified);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        MapTool mapobj = new MapTool();
                        mapobj.set("msgStr", msg);
                        mapobj.set("thirdSdk", sdkName);
                        mapobj.set("code", code);
                        mapobj.setCmd(nativeOutProtocol.getThirdSnsInfo_failed_ret);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void updateServer(String data) {
        Log.d(TAG, "callback come in arg0 = " + data);
        // Passes the data string straight to SDKAPI. Nothing is reported back to the game.
        SDKAPI.getIns().updateServer(data);
    }

    public void callTelephone(final String phoneNum) {
        final GameActivity activity = (GameActivity) sContent;
        // runOnUiThread runs the call at once when already on the UI thread; otherwise it posts
        // it, so the call may happen after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.CallTelephone(phoneNum);
            }
        });
    }

    public void saveWritablePath(final String writablePath) {
        final GameActivity activity = (GameActivity) sContent;
        // Same UI-thread hop as callTelephone, here for saving the writable path on the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.saveWritablePath(writablePath);
            }
        });
    }

    /**
     * Reports that the user backed out of login, as login_back_ret with no payload.
     */
    @Override
    public void onBack() {
        MapTool mapobj = new MapTool();
        try {
            mapobj.setCmd(nativeOutProtocol.login_back_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
    }

    /**
     * Shared failure path for the login listeners. The code is only logged, and the result text
     * goes to the game with login_failed_ret.
     */
    @Override
    public void onFailure(int code, String result) {
        Log.d(TAG, "login onFailure code = " + code + " and result = " + result);
        NativeOut.returnFailedInfor(result, nativeOutProtocol.login_failed_ret);
    }

    /**
     * Flattens reply.result into one login_success_ret message. Each field is copied only when
     * present; otherwise the defaults declared below stay. The code argument is only logged. Any
     * parse error, such as a missing result object or a field of the wrong type, is caught and the
     * game receives nothing.
     */
    @Override
    public void onSuccess(int code, String result) {
        try {
            JSONObject json = Http.parseJson(result).getJSONObject("result");
            Log.d(TAG, "login oonSuccess__" + code);
            String ip = "";
            int port = 0;
            int uid = 0;
            int userType = 0;
            int isCreate = 0;

            String mobile = "";
            int changePwdCount = 0;

            String authorCode = "";
            String authInfo = "";
            // deviceModel comes from the device itself, not from the reply.
            String model = Build.MODEL;
            String uName = "";
            String userEmail = "";
            String userPwd = "";
            String snsId = "";
            String token = "";
            String jwttoken = "";
            // These defaults apply when the reply omits the fields. For example, a reply holding
            // only userId 1001 produces connectTimeOut 35 and heartBeat 6, with every other number
            // 0 and every string empty.
            int connectTimeOut = 35;
            int heartBeat = 6;
            String loguploadurl = "";
            String logreporturl = "";
            if (json.has("userId")) {
                uid = json.getInt("userId");
            }

            if (json.has("token")) {
                token = json.getString("token");
            }

            if (json.has("authorCode")) {
                authorCode = json.getString("authorCode");
            }

            if (json.has("authInfo")) {
                authInfo = json.getString("authInfo");
            }

            if (json.has("jwttoken")) {
                jwttoken = json.getString("jwttoken");
            }

            // The TCP server address is nested: tcpsrv.ip and tcpsrv.port become server and port.
            // A missing tcpsrv leaves server empty and port 0.
            if (json.has("tcpsrv")) {
                JSONObject serv = json.getJSONObject("tcpsrv");
                if (serv.has("ip")) {
                    ip = serv.getString("ip");
                }

                if (serv.has("port")) {
                    port = serv.getInt("port");
                }

            }

            if (json.has("userName")) {
                uName = json.getString("userName");
            }

            if (json.has("userEmail")) {
                userEmail = json.getString("userEmail");
            }

            if (json.has("userPwd")) {
                userPwd = json.getString("userPwd");
            }
            if (json.has("snsId")) {
                snsId = json.getString("snsId");
            }
            if (json.has("mobile")) {
                mobile = json.getString("mobile");
            }
            if (json.has("isCreate")) {
                isCreate = json.getInt("isCreate");
            }
            if (json.has("userType")) {
                userType = json.getInt("userType");
            }
            if (json.has("changePwdCount")) {
                changePwdCount = json.getInt("changePwdCount");
            }
            if (json.has("connectTimeOut")) {
                connectTimeOut = json.getInt("connectTimeOut");
            }
            if (json.has("heartBeat")) {
                heartBeat = json.getInt("heartBeat");
            }
            // The log endpoints come from the nested logclient object in the same way, and default
            // to empty strings.
            if (json.has("logclient")) {
                JSONObject logClient = json.getJSONObject("logclient");
                if (logClient.has("loguploadurl")) {
                    loguploadurl = logClient.getString("loguploadurl");
                }
                if (logClient.has("logreporturl")) {
                    logreporturl = logClient.getString("logreporturl");
                }
            }


            Log.d(TAG, "uid - " + uid + " and userEmail is " + userEmail + " and model is " + model);
            MapTool mapobj = new MapTool();
            mapobj.setCmd(nativeOutProtocol.login_success_ret);
            mapobj.set("userId", uid);
            mapobj.set("userName", uName);
            mapobj.set("mobile", mobile);
            mapobj.set("userEmail", userEmail);
            mapobj.set("userType", userType);
            mapobj.set("isCreate", isCreate);
            mapobj.set("changePwdCount", changePwdCount);
            mapobj.set("token", token);
            mapobj.set("authorCode", authorCode);
            mapobj.set("userPwd", userPwd);
            mapobj.set("snsId", snsId);
            mapobj.set("deviceModel", model);
            mapobj.set("server", ip);
            mapobj.set("port", port);
            mapobj.set("authInfo", authInfo);
            mapobj.set("heartBeat", heartBeat);
            mapobj.set("connectTimeOut", connectTimeOut);
            mapobj.set("loguploadurl", loguploadurl);
            mapobj.set("logreporturl", logreporturl);
            mapobj.set("jwttoken", jwttoken);

            // The analytics user id is set on the UI thread while the message is sent at once, so
            // when this runs off the UI thread the game may get the message before the id is set.
            final GameActivity activity = (GameActivity) sContent;
            final int tempuid = uid;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //跟统计相关的内容
                    activity.mgalogsdk.setUserId(String.valueOf(tempuid));
                }
            });

            NativeOut.onCallNativeFunction(mapobj.getJsonstr());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onExtend(int code, String message) {
        // Handles codes 2 and 3; other codes are only logged. An invalid message is replaced with
        // the text onExtend, but only for the log line.
        String result = message;
        if (!Validator.isValidString(message)) {
            result = "onExtend";
        }
        Log.d(TAG, "login onExtend code = " + code + " and result = " + result);
        if (2 == code) {
            MapTool mapobj = new MapTool();
            try {
                mapobj.setCmd(nativeOutProtocol.longin_offline_game_ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the logout branch, the offline command goes through onCallNativeDelay with a
            // delay argument of 500 rather than being sent at once.
            NativeOut.onCallNativeDelay(mapobj.getJsonstr(), 500);
        } else if (3 == code) {
            MapTool mapobj = new MapTool();
            try {
                mapobj.setCmd(nativeOutProtocol.login_out_ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        }
    }


    @Override
    public void callback(int code, String msg) {
        // Dispatches results given to this wrapper as an SDKCallBack.Login: 0 to onSuccess, 1 to
        // onFailure, 2 and 3 to onExtend. Unlike the separate listeners, it does not open the
        // floating window, and it drops -1 and -2.
        Log.d(TAG, "callback come in arg0 = "+ code +" arg1 = "+ msg);
        switch (code)
        {
            case 0:
                onSuccess(code, msg);
                break;
            case 1:
                onFailure(code, msg);
                break;
            case 2:
            case 3:
                onExtend(code,msg);
                break;
            default:break;
        }
    }

    public void LoginByType(String logintype) {
        Log.d(TAG, "LoginByType");
        // Uses loginByTypeListener, which adds more failure codes and login-limit handling.
        SDKAPI.getIns().loginByType(logintype, loginByTypeListener);
    }
    /**
     * Same routing as loginBySnsInfoListener, plus codes 8 and 9 treated as failures. Codes 30003,
     * 30004 and 30005 are sent as Hall37_Limit_Login_Event with the SDK message attached. Although
     * declared after LoginByType, it is set by the field initializers during construction, so it
     * is ready before any call.
     */
    private SDKCallBack.Login loginByTypeListener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            Log.d(TAG, "----------code" + code);
            switch (code) {
                case 0:
                    // 成功动作
                    openFloatCrossWnd();
                    onSuccess(code, msg);
                    break;
                case -2:
                case -1:
                case 1:
                case 8:
                case 9:
                    // 失败动作
                    onFailure(code, msg);
                    break;
                case 2:
                    // 游戏仍离线
                    openFloatCrossWnd();
                    JSONObject offlineObj = new JSONObject();
                    try {
                        offlineObj.put("cmd", nativeOutProtocol.longin_offline_game_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(offlineObj.toString());
                    break;
                case 3:
                    // 登出
                    JSONObject logoutObj = new JSONObject();
                    try {
                        logoutObj.put("cmd", nativeOutProtocol.login_out_ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(logoutObj.toString());
                    break;
                case 30003:
                case 30004:
                case 30005:
                    JSONObject limitObj = new JSONObject();
                    try {
                        limitObj.put("cmd", nativeOutProtocol.Hall37_Limit_Login_Event);
                        limitObj.put("message",msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(limitObj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The map reference is captured and converted only when the Runnable runs, so changes the
     * caller makes to it before then are included in the tracked event.
     */
    public void gatrack(final String eventname, final Map<String,String> map) {
        Log.d(TAG, "gatrack");
        final GameActivity activity = (GameActivity) sContent;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mgalogsdk.track(eventname, ParamsBuilder.newInstance().append(map));
            }
        });
    }
    public void ShowLocalAccount() {
        Log.d(TAG, "ShowLocalAccount");
        // Same routing as the other inline login listeners, except that only -1 and 1 count as
        // failures. Any unlisted code falls to the default and sends nothing.
        SDKAPI.getIns().showLocalAccount( new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                switch (code) {
                    case 0:
                        // 成功动作
                        openFloatCrossWnd();
                        onSuccess(code, msg);
                        break;
                    case -1:
                    case 1:
                        // 失败动作
                        onFailure(code, msg);
                        break;
                    case 2:
                        // 游戏仍离线
                        openFloatCrossWnd();
                        JSONObject offlineObj = new JSONObject();
                        try {
                            offlineObj.put("cmd", nativeOutProtocol.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NativeOut.onCallNativeFunction(offlineObj.toString());
                        break;
                    case 3:
                        // 登出
                        JSONObject logoutObj = new JSONObject();
                        try {
                            logoutObj.put("cmd", nativeOutProtocol.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NativeOut.onCallNativeFunction(logoutObj.toString());
                        break;
                    default:
                        break;
                }
            }
        });
    }
    public List<String> GetLoginTypes() {
        Log.d(TAG, "GetLoginTypes");
        // Synchronous, unlike most methods here: the list is returned to the caller rather than
        // sent as a message.
        return SDKAPI.getIns().getRegistLoginTypes();
    }

    /**
     * Copies result.config into the message. cmd is put first, so if the reply lacks result or
     * config, the JSONException is caught and the game still gets the success cmd, only without
     * config.
     */
    private void onGetGameLoginTypeSuccess(String reply) {
        Log.d(TAG, "onSuccess--------------");
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("cmd", nativeOutProtocol.get_game_login_type_success_ret);

            JSONObject config = new JSONObject(reply).getJSONObject("result").getJSONObject("config");
            jsonobj.put("config", config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(jsonobj.toString());
    }

    /**
     * errorinfo carries the SDK message unchanged.
     */
    private void onGetGameLoginTypeFailed(String error) {
        Log.d(TAG, "onSuccess--------------");
        JSONObject jsonobj= new JSONObject();
        try {
            jsonobj.put("cmd", nativeOutProtocol.get_game_login_type_failed_ret);
            jsonobj.put("errorinfo", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(jsonobj.toString());
    }


    public void GetGameLoginType() {
        // Code 0 is success. Every other code, including negative ones, goes to the failure
        // message.
        LightModeHelper.getInstance().getLoginConfig( new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                switch (code) {
                    case 0:
                        onGetGameLoginTypeSuccess(msg);
                        break;
                    default:
                        onGetGameLoginTypeFailed(msg);
                        break;
                }
            }
        });
    }

    public String GetLastLoginType() {
        Log.d(TAG, "GetLastLoginType");
        // Synchronous pass-through to LightModeHelper, like GetTypeName, GetLoginData and the
        // TyUid lookups below.
        return LightModeHelper.getInstance().getLastLoginType();
    }

    public static String GetTypeName(String type) {
        return LightModeHelper.getInstance().getTypeName(type);
    }

    /**
     * Counts the login data entries whose id is visible by default and returns true when at least
     * one is. Example: [{"id":"1"},{"id":"2"}] with only "2" visible gives a count of 1, so it
     * returns true. An empty array, or login data that is not a JSON array (the exception is
     * caught), gives false.
     */
    public boolean HasLocalAccount() {
        String loginData = GetLoginData();
        int visibleCount = 0;
        try {
            JSONArray loginDataJson = new JSONArray(loginData);
            for(int i=0;i<loginDataJson.length();i++) {
                String uid = ((JSONObject)loginDataJson.get(i)).optString("id");
                if(GetTyUidDefaultVisibility(uid)) {
                    visibleCount ++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (visibleCount > 0) {
            return true;
        }else {
            return false;
        }
    }

    public String GetLoginData() {
        Log.d(TAG, "getLoginData");
        return LightModeHelper.getInstance().getLoginData();
    }

    public String GetTyUidSource(String uidStr) {
        Log.d(TAG, "GetTyUidSource"+ uidStr);
        return LightModeHelper.getInstance().getTyUidSource(uidStr);
    }

    public boolean GetTyUidDefaultVisibility(String uidStr) {
        Log.d(TAG, "GetTyUidDefaultVisibility");
        return LightModeHelper.getInstance().getTyUidDefaultVisibility(uidStr);
    }

    /**
     * Returns whether both location permissions pass PermissionsHelper. When they do not, it fires
     * a request with code 101 and still returns false at once; the user's answer arrives later
     * through the activity, not through this return value.
     */
    public Boolean checkLocationPermission(){

        /**
         * 判断是否开启了定位权限
         */
        String[] mPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        Boolean checkPermiss = PermissionsHelper.checkPermissions(sContent,mPermissions);
        if(!checkPermiss){
            ActivityCompat.shouldShowRequestPermissionRationale((Activity) sContent, Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityCompat.requestPermissions((Activity) sContent,mPermissions,101);

        }
        return checkPermiss;
    }


    public void jumpSettingDetail(){
        // checkLocationPermission may itself start a permission request. The app's system detail
        // page opens only when the permission is missing.
        if(!this.checkLocationPermission()){
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + sContent.getPackageName())); // 根据包名跳转到系统自带的应用程序信息界面
            sContent.startActivity(intent);
        }
    }

    /**
     * market names the store package that must handle the view intent, because setPackage limits
     * resolution to it. NEW_TASK lets the start work from a non-Activity context.
     */
    public void jumpToAppDetail(String market) {
        String packageName = sContent.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName); // 跳转到指定应用市场的详情页
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(market);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContent.startActivity(intent);
    }

    /**
     * Reports rather than returns. The message's cmd is the plain string areNotificationsEnabled,
     * not a nativeOutProtocol value, and isOpen holds the result.
     */
    public void areNotificationsEnabled(){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(sContent);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

        JSONObject jsonobj = new JSONObject();
        try {

            jsonobj.put("cmd", "areNotificationsEnabled");
            jsonobj.put("isOpen",areNotificationsEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(jsonobj.toString());


    }
    public void gotoNotifySetting() {
        Intent intent = new Intent();
        // The settings action and the package extra are given by their string values. The extra
        // names the package whose notification settings page should open.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", sContent.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContent.startActivity(intent);
    }

    /**
     * Replies under getLocation_ret in each branch unless an exception escapes to the outer catch.
     * errorCode is 201 when permission is missing (a request is also fired), 207 when the GPS
     * provider is off, and otherwise 0 with the last known fix or 202 without one.
     */
    public void getLocations(){
        DecimalFormat df = new DecimalFormat("#####0.0000");   //保留4位小数
        String[] ss = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        if(!checkLocationPermission()){
            MapTool mapobj = new MapTool();
            try {
                mapobj.setCmd(nativeOutProtocol.getLocation_ret);
                mapobj.set("action", "getLocation");
                mapobj.set("error", "定位权限未开启，无法获取地理位置");
                mapobj.set("errorCode", 201);
                Log.d(TAG,"return value = "+ mapobj.getJsonstr());
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Acquire a reference to the system Location Manager
                LocationManager locationManager = (LocationManager)sContent.getSystemService(Context.LOCATION_SERVICE);
                // Only GPS_PROVIDER is tested. The provider actually used comes from
                // getBestProvider with the criteria built below.
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(gpsEnabled == true){
                    //使用最佳的定位方式
                    Criteria criteria = new Criteria();
                    //使用粗略精度
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    //不要求海拔
                    criteria.setAltitudeRequired(false);
                    //不要求方位
                    criteria.setBearingRequired(false);
                    //允许有花费
                    criteria.setCostAllowed(true);
                    //使用省电模式
                    criteria.setPowerRequirement(Criteria.POWER_LOW);

                    //Getting best availability provider
                    String best = locationManager.getBestProvider(criteria, true);
                    // Updates are requested before reading the last known fix, so a result still
                    // reaches the game through locationListener when no cached fix exists. The
                    // first update sends one more getLocation_ret message, and the listener then
                    // removes itself.
                    locationManager.requestLocationUpdates(best, 3000L, 1.0F, locationListener);
                    //获取最后的位置信息
                    Location location = locationManager.getLastKnownLocation(best);

                    MapTool mapobj = new MapTool();
                    try {
                        mapobj.setCmd(nativeOutProtocol.getLocation_ret);
                        mapobj.set("action", "getLocation");
                        // The four-decimal formatting matches the listener's, so the immediate
                        // reply and the listener's later reply carry coordinates in the same form.
                        if (location != null) {
                            mapobj.set("latitude", df.format(location.getLatitude()));
                            mapobj.set("longitude", df.format(location.getLongitude()));
                            mapobj.set("errorCode", 0);
                        } else {
                            mapobj.set("error", "获取地理位置无效");
                            mapobj.set("errorCode", 202);
                            locationManager.requestLocationUpdates(best, 3000L, 1.0F, locationListener);
                        }
                        Log.d(TAG, "return value = " + mapobj.getJsonstr());
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 207 covers a disabled GPS provider. No location updates are requested in
                    // this branch.
                    MapTool mapobj = new MapTool();
                    try {
                        mapobj.setCmd(nativeOutProtocol.getLocation_ret);
                        mapobj.set("action", "getLocation");
                        mapobj.set("error", "定位服务未打开，请开启后重试");
                        mapobj.set("errorCode", 207);
                        Log.d(TAG,"return value = "+ mapobj.getJsonstr());
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends width and height in pixels joined by a bar, for example "1080|2340", to the script
     * side through CallJSFuncByEvent rather than NativeOut.
     */
    public void recordScreenSize()
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity thisContext = (Activity) sContent;
        thisContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        String mScreenSizeStr = outMetrics.widthPixels + "|" + outMetrics.heightPixels;
        FrameworkHelper.CallJSFuncByEvent("EVT_ORIGION_VIEW_SIZE", mScreenSizeStr);
    }

    /**
     * Runs three thirdExtend steps: create, whose reply is ignored; load; and, only when load
     * returns 20002, start. Start code 20000 sends show_vivoMiniGame_success, and any other start
     * or load code sends show_vivoMiniGame_fail. Create and load are issued one after the other
     * without waiting for the create reply.
     */
    public void openVivoMiniGame(final String _gamePackageName){

        Log.i(TAG, "createMiniGame gamePackageName - "+ _gamePackageName);
        JSONObject jsonobjCreate = new JSONObject();
        try {
            jsonobjCreate.put("action", "ACTION_CREATE_EMBEDDED_GAME");
            jsonobjCreate.put("gamePackageName", _gamePackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKAPI.getIns().thirdExtend(jsonobjCreate.toString(), new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String result) {
            }
        });

        Log.i(TAG, "loadMiniGame gamePackageName - "+ _gamePackageName);
        JSONObject jsonobjLoad = new JSONObject();
        try {
            jsonobjLoad.put("action", "ACTION_LOAD_MINIGAME");
            jsonobjLoad.put("gamePackageName", _gamePackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SDKAPI.getIns().thirdExtend(jsonobjLoad.toString(), new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String result) {
                // The start request is nested inside the load callback, so it is only issued after
                // the load result arrives.
                if(code == 20002) {
                    Log.i(TAG, "startMiniGame gamePackageName - "+ _gamePackageName);
                    JSONObject jsonobjStart = new JSONObject();
                    try {
                        jsonobjStart.put("action", "ACTION_START_MINIGAME");
                        jsonobjStart.put("gamePackageName", _gamePackageName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SDKAPI.getIns().thirdExtend(jsonobjStart.toString(), new SDKCallBack.Extend() {
                        @Override
                         public void callback(int code, String result) {
                            if(code == 20000){
                                JSONObject jsonobjSuccess = new JSONObject();
                                try {
                                    jsonobjSuccess.put("cmd", nativeOutProtocol.show_vivoMiniGame_success);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                NativeOut.onCallNativeFunction(jsonobjSuccess.toString());
                            } else {
                                JSONObject jsonobjFail = new JSONObject();
                                try {
                                    jsonobjFail.put("cmd", nativeOutProtocol.show_vivoMiniGame_fail);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                NativeOut.onCallNativeFunction(jsonobjFail.toString());
                            }
                         }
                    });
                } else {
                    JSONObject jsonobjFail = new JSONObject();
                    try {
                        jsonobjFail.put("cmd", nativeOutProtocol.show_vivoMiniGame_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeOut.onCallNativeFunction(jsonobjFail.toString());
                }
            }
        });
    }
}
