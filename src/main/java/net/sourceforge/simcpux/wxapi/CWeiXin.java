package net.sourceforge.simcpux.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut;
import com.mahjong.danji.mi.mi.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享：把分享请求交给微信 OpenSDK。微信未安装或拒绝请求时，向游戏返回 weixin_share_failed_ret；
 * 微信处理后的结果由微信回调页面返回。nType 为微信场景：0 好友会话，1 朋友圈，2 收藏。
 */
public class CWeiXin {
    private static final String TAG = "CWeiXin";
    /**
     * Thumbnails are always 120 x 120, so non-square images are stretched.
     */
    private static final int THUMB_SIZE = 120;

    private final Activity mAct;
    // 最近一次创建的 IWXAPI，微信回调页面用它解析结果
    private static IWXAPI api;

    public CWeiXin(Activity act) {
        mAct = act;
        String appId = act.getString(R.string.WXAPPID);
        api = WXAPIFactory.createWXAPI(act, appId, true);
        // Registering happens here, before any sendReq from this instance.
        api.registerApp(appId);
    }

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * 分享网页链接，缩略图为资源图片
     */
    public void SendApp(String strTitle, String strDes, int resId, String strUrl, int nType) {
        // If the resource cannot be decoded, the bitmap is null and the share goes out without a
        // thumbnail.
        sendWebpage(strTitle, strDes, BitmapFactory.decodeResource(mAct.getResources(), resId), strUrl, nType);
    }

    /**
     * 分享网页链接，缩略图为本地图片文件
     */
    public void SendApp(String strTitle, String strDes, String strPath, String strUrl, int nType) {
        // A missing or unreadable file likewise gives a share without a thumbnail.
        sendWebpage(strTitle, strDes, BitmapFactory.decodeFile(strPath), strUrl, nType);
    }

    /**
     * 打开小程序；miniProgrameType：0 正式版，1 开发版，2 体验版
     */
    public void LaunchMiniProgram(String miniProgramId, String miniProgramPath, int miniProgrameType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = miniProgramPath;
        // The type is passed on unchecked.
        req.miniprogramType = miniProgrameType;
        send(req);
    }

    /**
     * 分享小程序卡片到好友会话；url 为低版本微信打开的网页，picResPath 为卡片图片文件
     */
    public void SendMiniApp(String url, int miniProgrameType, String miniProgramPath, String miniProgramId,
                            String title, String desc, String picResPath) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.miniprogramType = miniProgrameType;
        miniProgram.userName = miniProgramId;
        miniProgram.path = miniProgramPath;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = desc;
        setThumb(msg, BitmapFactory.decodeFile(picResPath));
        // Always goes to the friend chat scene; there is no nType here.
        sendMessage("miniProgram", msg, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享本地图片 strPic，缩略图为资源图片
     */
    public void SendPicToWeChat(String strTitle, String strDes, int resId, String strPic, int nType) {
        WXImageObject image = new WXImageObject();
        // The image goes by file path, not as bytes.
        image.setImagePath(strPic);
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = strTitle;
        msg.description = strDes;
        setThumb(msg, BitmapFactory.decodeResource(mAct.getResources(), resId));
        sendMessage("img", msg, nType);
    }

    private void sendWebpage(String strTitle, String strDes, Bitmap thumb, String strUrl, int nType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = strUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = strTitle;
        msg.description = strDes;
        setThumb(msg, thumb);
        sendMessage("webpage", msg, nType);
    }

    private void setThumb(WXMediaMessage msg, Bitmap bmp) {
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
        }
    }

    private void sendMessage(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type plus the current milliseconds, e.g. "img" followed by the
        // clock value. Two requests of one type in the same millisecond share it.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    // 微信未安装、版本过低或参数不合法时 sendReq 返回 false
    private void send(BaseReq req) {
        // A refused request is reported at once with code -1. An accepted one gets its result
        // later through WXEntryActivity.
        if (!api.sendReq(req)) {
            // The installed check only chooses which message is sent.
            String info = api.isWXAppInstalled() ? "微信拒绝了请求" : "微信未安装";
            Log.e(TAG, "sendReq refused: " + info);
            shareFailed(-1, info);
        }
    }

    /**
     * 向游戏返回 weixin_share_failed_ret，带错误码和说明
     */
    public static void shareFailed(int code, String info) {
        try {
            // The game receives {"result":{"code":<code>,"info":<info>}} under
            // weixin_share_failed_ret.
            JSONObject result = new JSONObject().put("code", code).put("info", info);
            NativeOut.returnFailedInfor(new JSONObject().put("result", result).toString(),
                    NativeOut.nativeOutProtocol.weixin_share_failed_ret);
        } catch (JSONException e) {
            // If building the JSON fails, nothing reaches the game.
            e.printStackTrace();
        }
    }
}
