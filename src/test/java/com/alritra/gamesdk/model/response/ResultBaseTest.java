package com.alritra.gamesdk.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ResultBase: a failed or broken reply gives its code and info and leaves the subclass's fields unset. */
@RunWith(RobolectricTestRunner.class)
public class ResultBaseTest {

    /**
     * A minimal subclass whose only field shows whether parseResult ran for a reply.
     */
    static class TokenReply extends ResultBase {
        String token;

        @Override
        protected void parseResult(JSONObject result) {
            token = result.optString("token");
        }
    }

    @Test
    public void failedAndBrokenRepliesKeepTheirCodeAndInfo() {
        TokenReply ok = new TokenReply();
        ok.parse("{\"result\":{\"code\":0,\"info\":\"\",\"token\":\"t1\"}}");
        assertEquals(0, ok.getCode());
        assertEquals("t1", ok.token);

        TokenReply failed = new TokenReply();
        failed.parse("{\"result\":{\"code\":17,\"info\":\"token expired\",\"token\":\"old\"}}");
        assertEquals(17, failed.getCode());
        assertEquals("token expired", failed.getInfo());
        // A non-zero code skips parseResult, so the reply's "token" never reaches the field.
        assertNull(failed.token);

        TokenReply broken = new TokenReply();
        // Text that is not JSON gives code -1 and keeps the raw text for getJson.
        broken.parse("<html>502</html>");
        assertEquals(-1, broken.getCode());
        assertEquals("<html>502</html>", broken.getJson());
        // An object with no "result" also gives -1, and parse returns the reply itself, so the
        // call chains.
        assertEquals(-1, new TokenReply().parse(new JSONObject()).getCode());
    }
}
