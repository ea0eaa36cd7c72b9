package net.sourceforge.simcpux.wxapi;

import static org.junit.Assert.assertEquals;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.main.GameRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nicai.GameCalls;

/** The WeChat shares, through SNSWrapper as the share commands call it: WeChat isn't installed here, so the SDK refuses each. */
@RunWith(RobolectricTestRunner.class)
public class CWeiXinTest {

    private static List<JSONObject> shareFailures() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String call : GameCalls.all()) {
            if (call.startsWith("callNativeFunction(") && call.contains("\"cmd\":\"weixin_share_failed_ret\"")) {
                list.add(new JSONObject(call.substring("callNativeFunction(".length(), call.length() - 1)));
            }
        }
        return list;
    }

    @Test
    public void eachShareIsHandedToTheWeChatSdkWhoseRefusalReachesTheGame() throws Exception {
        GameRun.start();
        GameCalls.clear();
        File pic = File.createTempFile("share", ".png");
        SNSWrapper.weixinShare("房间 123", "奖品", "http://127.0.0.1:18790/room/123", 0);
        SNSWrapper.weixinShareWithIconFile("房间 123", "奖品", "http://127.0.0.1:18790/room/123", pic.getPath(), 1);
        SNSWrapper.weixinShareWithPic("标题", "描述", pic.getPath(), 0);
        SNSWrapper.launchMiniPrograme("gh_000000000000", "pages/index", 0);
        SNSWrapper.shareMiniPrograme("http://127.0.0.1:18790/mini", 0, "pages/index", "gh_000000000000", "标题", "描述", pic.getPath());
        GameRun.settle();

        List<JSONObject> failures = shareFailures();
        assertEquals(5, failures.size());
        for (JSONObject failure : failures) {
            assertEquals(-1, failure.getInt("errorCode"));
            assertEquals("微信未安装", failure.getString("errorInf"));
        }
    }
}
