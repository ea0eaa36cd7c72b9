package com.mahjong.danji.mi.mi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.sourceforge.simcpux.wxapi.CWeiXin;

import org.json.JSONException;

/**
 * 微信回调页面：微信把分享、打开小程序的结果交给本页面，由 CWeiXin 的 IWXAPI 解析后返回给游戏。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApi() is set only by the CWeiXin constructor, so a CWeiXin must have been created in
        // this process first.
        CWeiXin.getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent by WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any OK answer, including one for a mini program launch, is reported to the game as a
        // share success. Any other code goes back with WeChat's code and text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            try {
                MapTool mapobj = new MapTool();
                mapobj.setCmd(NativeOut.nativeOutProtocol.weixin_share_success_ret);
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CWeiXin.shareFailed(resp.errCode, resp.errStr);
        }
        // The page closes after both outcomes.
        finish();
    }
}
