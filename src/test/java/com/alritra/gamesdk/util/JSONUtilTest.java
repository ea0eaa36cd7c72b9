package com.alritra.gamesdk.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilTest {
    @Test
    public void parsesAnObjectAndGivesAnEmptyOneForAnythingElse() throws Exception {
        assertEquals("b", JSONUtil.parseJson("{\"a\":\"b\"}").getString("a"));
        // An array or broken text gives an empty object rather than throwing.
        assertEquals(0, JSONUtil.parseJson("[1,2]").length());
        assertEquals(0, JSONUtil.parseJson("{broken").length());
    }
}
