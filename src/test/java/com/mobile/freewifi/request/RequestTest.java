/*
 * Sends the app's real requests to DeviceApp.server and checks what arrives there and what reaches
 * the callers: config values written to preferences, failures passed to listeners and API
 * callbacks, request signing, a zipped upgrade post and the download url. Replies come back
 * asynchronously, so tests wait with Looping.until. lastRequest then reads the server's log to
 * inspect the query that was sent.
 */
package com.mobile.freewifi.request;

import com.mobile.freewifi.CrashManager;
import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.api.DownloadApi;
import com.mobile.freewifi.api.HttpClient;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.bean.upgrade.UpgRet;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's request stack against its server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Returns the last logged entry that starts with the path followed by "?", so later requests
     * win; returns null when none matched.
     */
    private static String lastRequest(String path) {
        String found = null;
        for (String request : DeviceApp.server.requests) {
            if (request.startsWith(path + "?")) {
                found = request;
            }
        }
        return found;
    }

    @Test
    public void configIsFetchedWithTheCommonParametersAndHandedToItsHandlers() {
        ConfigRequest.checkConfigs();
        final String shareUrl = DeviceApp.server.url() + "/app/com.mobile.freewifi.apk";
        // Waits until the config handler has stored the share url; the apk url is checked
        // afterwards because both come from the same reply.
        Looping.until(() -> shareUrl.equals(PrefsUtil.getString(WifiApplication.getAppContext(), "share_url")));
        assertEquals(shareUrl, PrefsUtil.getString(WifiApplication.getAppContext(), "wifi_apk_url"));
        String sent = lastRequest("/config");
        // The request must carry the common parameters: platform id 12, the package name and a
        // version code.
        assertTrue(sent, sent.contains("platformId=12") && sent.contains("packageName=com.mobile.freewifi") && sent.contains("versionCode="));
    }

    @Test
    public void aServerErrorReachesTheListenersFailure() {
        // Every path under this prefix is unknown to the server, so the update request fails.
        WifiApplication.setApiBaseUrl(DeviceApp.server.url() + "/gone");
        final AtomicReference<Exception> failure = new AtomicReference<>();
        WifiUpdateRequest.createRequest(new BaseRequestWrapper.ResponseListener<AppUpdateDetails>() {
            @Override
            public void onResponseSuccess(AppUpdateDetails r, Object tag, boolean fromCache) {
            }

            @Override
            public void onResponseFailure(Exception e, Object tag) {
                failure.set(e);
            }
        }).sendRequest();
        Looping.until(() -> failure.get() != null);
    }

    @Test
    public void anErrorStatusReachesTheApiClientsFailure() {
        // Collects results from the callbacks; failures are stored negated, so one list tells
        // success from failure.
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        HttpClient.ResultCallback callback = new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(int code, String responseContent) {
                codes.add(code);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                codes.add(-code);
            }
        };
        HttpClient.getInstance().get(DeviceApp.server.url() + "/gone", "", callback);
        HttpClient.getInstance().post(DeviceApp.server.url() + "/gone", "", callback);
        Looping.until(() -> codes.size() == 2);
        // Both the GET and the POST reached onFailure with status 404.
        assertEquals(Arrays.asList(-404, -404), codes);
    }

    @Test
    public void aSortedMapSignedTwiceSignsTheSame() {
        // Signing needs the crypto manager to be ready first.
        Looping.until(() -> SecureCryptoManager.getInstance().isInitialized());
        TreeMap<String, String> params = new TreeMap<>();
        params.put("name", "x y");
        String first = SecureCryptoManager.getInstance().signParams("http://127.0.0.1/a?b=1", params, null);
        assertEquals(first, SecureCryptoManager.getInstance().signParams("http://127.0.0.1/a?b=1", params, null));
        // Signing leaves the caller's map unchanged; the space in the value is kept as it was.
        assertEquals("x y", params.get("name"));
    }

    @Test
    public void aLongPostBodyIsSentZippedAndTheAnswerParsed() {
        StringBuilder body = new StringBuilder();
        // Repeats the crash-library upgrade body until it is longer than 1000 characters, so the
        // post is long; the assertion below expects it to be sent zipped.
        while (body.length() <= 1000) {
            body.append(UpgradePlatformRequest.checkCrashSoUpgrade());
        }
        final AtomicReference<UpgRet> answer = new AtomicReference<>();
        UpgradePlatformRequest.createRequest(body.toString(), new BaseRequestWrapper.ResponseListener<UpgRet>() {
            @Override
            public void onResponseSuccess(UpgRet r, Object tag, boolean fromCache) {
                answer.set(r);
            }

            @Override
            public void onResponseFailure(Exception e, Object tag) {
            }
        }).sendRequest();
        Looping.until(() -> answer.get() != null);
        assertNotNull(answer.get().getComp_ret());
        String sent = lastRequest("/upgrade");
        // The query shows gzip=2, and the logged entry ends with a space and the plain body, so
        // what was sent could be unzipped back to the original.
        assertTrue(sent, sent.contains("gzip=2") && sent.endsWith(" " + body));
    }

    @Test
    public void anUpgradeAnswerWithoutComponentsIsIgnored() {
        UpgradePlatformRequest request = UpgradePlatformRequest.createRequest(UpgradePlatformRequest.checkCrashSoUpgrade(), null);
        // An empty UpgRet has no components; the test passes as long as handling it throws
        // nothing.
        CrashManager.getInstance().onResponseSuccess(new UpgRet(), request, false);
    }

    @Test
    public void anAppsDownloadAddressIsOnHttps() {
        String url = DownloadApi.buildDownloadUrl(7);
        assertTrue(url, url.startsWith("https://") && url.contains("publishId=7"));
    }
}
