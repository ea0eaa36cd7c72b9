package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void initGivesAPersistentDeviceIdLocaleNetworkAndUnsupportedOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so getNetworkType reports "wifi".
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        DeviceInfo info = DeviceInfo.getInstance();
        info.init(app);
        // The id is 32 lowercase hex characters. The message argument shows the actual id when the
        // match fails.
        assertTrue(info.getDeviceId(), info.getDeviceId().matches("[0-9a-f]{32}"));
        assertEquals(Locale.getDefault().getLanguage(), info.getLanguage());
        assertEquals(Locale.getDefault().getCountry(), info.getCountry());
        assertEquals("wifi", info.getNetworkType());
        JSONObject oaid = new JSONObject(info.getOAID());
        assertEquals(false, oaid.getBoolean("isSupport"));
        assertEquals("DEVICE_NOSUPPORT", oaid.getString("description"));

        // DeviceInfo keeps its id for the whole process (earlier tests included); each run's DeviceUtils
        // computes it once and reads it back from the preferences afterwards
        String deviceId = new DeviceUtils(app).getGlobalDeviceId();
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        // A fresh DeviceUtils gives the same id, read back rather than computed again.
        assertEquals(deviceId, new DeviceUtils(app).getGlobalDeviceId());
        // Stored under "deviceId" in the preferences file named after the package.
        assertEquals(deviceId, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("deviceId", ""));

        // the SIM's operator code is MCC and MNC side by side, a three-digit MNC and MNC 00 included
        RuntimeEnvironment.setQualifiers("mcc310-mnc260");
        // init has to run again to pick up the new qualifiers.
        info.init(app);
        assertEquals("310260", info.getCarrier());
        RuntimeEnvironment.setQualifiers("mcc460-mnc00");
        info.init(app);
        // MNC 00 stays two digits, giving "46000", not "4600".
        assertEquals("46000", info.getCarrier());
    }
}
