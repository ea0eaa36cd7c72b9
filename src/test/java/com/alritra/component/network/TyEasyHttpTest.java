package com.alritra.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TyEasyHttpTest {

    @Test
    public void getAndPostReachTheServerAndAnswerOnTheMainThread() {
        StubServer server = StubServer.start();
        // Drops earlier requests so that get(0) below is this test's post.
        server.clear();
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<ApiException> error = new AtomicReference<>();
        TyEasyHttp.getDefault().post(StubServer.ADDRESS + "api/bilog5/report")
                .upJson("{\"event_id\":7}")
                .excute(callback(body, error));
        waitFor(body, error);
        assertNull(error.get());
        assertTrue(body.get(), body.get().contains("\"event_id\":7"));
        // The JSON body reaches the server exactly as passed to upJson.
        assertEquals("{\"event_id\":7}", server.received("api/bilog5/report").get(0).body);

        body.set(null);
        TyEasyHttp.getDefault().get(StubServer.ADDRESS + "no/such/path").params("a", "1").excute(callback(body, error));
        waitFor(body, error);
        // An HTTP 404 arrives through onError as the ApiException's code, not as a body.
        assertEquals(404, error.get().getCode());
        // the query starts with the request's own params (common params set by other callers may follow)
        assertTrue(server.received("no/such/path").get(0).query.startsWith("a=1"));

        // a relative path goes under the request's own base address, its port kept
        body.set(null);
        // error still holds the 404 and would end the next wait at once.
        error.set(null);
        TyEasyHttp.getDefault().post("api/bilog5/report").baseUrl(StubServer.ADDRESS)
                .upJson("{\"event_id\":8}")
                .excute(callback(body, error));
        waitFor(body, error);
        assertNull(error.get());
        // Index 1 because the server was not cleared after the first post.
        assertEquals("{\"event_id\":8}", server.received("api/bilog5/report").get(1).body);
    }

    /**
     * Collects the outcome of one request. onSuccess also checks that it runs on the main looper.
     */
    static SimpleResponse<String> callback(AtomicReference<String> body, AtomicReference<ApiException> error) {
        return new SimpleResponse<String>() {
            @Override
            public void onSuccess(String s) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                body.set(s);
            }

            @Override
            public void onError(ApiException e) {
                error.set(e);
            }
        };
    }

    /**
     * Pumps the main looper, where answers are delivered, until either holder is set or 30 s pass.
     * A timeout does not fail here; the caller's asserts do. An interrupt ends the wait early.
     */
    static void waitFor(AtomicReference<?> a, AtomicReference<?> b) {
        long end = System.currentTimeMillis() + 30000;
        while (a.get() == null && b.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
