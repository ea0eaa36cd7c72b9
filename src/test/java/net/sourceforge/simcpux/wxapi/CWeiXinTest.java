package net.sourceforge.simcpux.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.nativeIO.NativeOut;
import com.mahjong.danji.mi.mi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nicai.GameCalls;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The WeChat shares, through SNSWrapper as the share commands call it: WeChat isn't installed here, so the SDK refuses each.
 * WeChat's answer comes back through the app's result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CWeiXinTest {

    /** An engine activity without the game's own start. */
    public static class Game extends Cocos2dxActivity {
    }

    private static List<JSONObject> shareFailures() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String call : GameCalls.all()) {
            if (call.startsWith("callNativeFunction(") && call.contains("\"cmd\":\"weixin_share_failed_ret\"")) {
                list.add(new JSONObject(call.substring("callNativeFunction(".length(), call.length() - 1)));
            }
        }
        return list;
    }

    @Before
    public void setUp() {
        // the engine's activity, which NativeOut hands the game's results through, as the SDK's current activity
        Cocos2dxActivity game = Robolectric.buildActivity(Game.class).create().get();
        NativeOut.init(game);
        SDKWrapper.getInstance().setCurAct(game);
        GameCalls.clear();
    }

    @Test
    public void eachShareIsHandedToTheWeChatSdkWhoseRefusalReachesTheGame() throws Exception {
        File pic = File.createTempFile("share", ".png");
        SNSWrapper.weixinShare("房间 123", "奖品", "http://127.0.0.1:18790/room/123", 0);
        SNSWrapper.weixinShareWithIconFile("房间 123", "奖品", "http://127.0.0.1:18790/room/123", pic.getPath(), 1);
        SNSWrapper.weixinShareWithPic("标题", "描述", pic.getPath(), 0);
        SNSWrapper.launchMiniPrograme("gh_000000000000", "pages/index", 0);
        SNSWrapper.shareMiniPrograme("http://127.0.0.1:18790/mini", 0, "pages/index", "gh_000000000000", "标题", "描述", pic.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        List<JSONObject> failures = shareFailures();
        assertEquals(5, failures.size());
        for (JSONObject failure : failures) {
            assertEquals(-1, failure.getInt("errorCode"));
            assertEquals("微信未安装", failure.getString("errorInf"));
        }
    }

    @Test
    public void weChatsAnswerReachesTheGameThroughItsResultScreen() throws Exception {
        new CWeiXin(SDKWrapper.getInstance().getAct());
        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        shared.onResp(ok);
        assertTrue(shared.isFinishing());
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "用户取消";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(cancelled);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GameCalls.has("\"cmd\":\"weixin_share_success_ret\""));
        List<JSONObject> failures = shareFailures();
        assertEquals(1, failures.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, failures.get(0).getInt("errorCode"));
        assertEquals("用户取消", failures.get(0).getString("errorInf"));
    }
}
