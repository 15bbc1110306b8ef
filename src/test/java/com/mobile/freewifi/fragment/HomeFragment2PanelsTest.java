/*
 * Tests where the main screen's Wi-Fi tab leads besides joining a network. Each test uses helpers
 * imported from WifiTab to set the scene and open MainActivity, and Looping.until to wait. With a
 * probe URL that answers 200 instead of 204, the header must reach state 4 and show a login button
 * that opens WifiWebViewActivity on the probe URL. The map row must start WifiMapActivity. With
 * nothing in range, the header must read state 6 and show a refresh button that hides once a new
 * scan finds a network.
 */
package com.mobile.freewifi.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.WifiMapActivity;
import com.mobile.freewifi.activity.WifiWebViewActivity;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.request.ConnectionUrl;
import com.mobile.freewifi.widget.WifiHeaderLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import static com.mobile.freewifi.fragment.WifiTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the tab leads besides joining: a portal's login page, the map, and the no-network panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2PanelsTest {
    /**
     * The header widget whose getLastState the tests compare against bare numbers.
     */
    private static WifiHeaderLayout header(MainActivity main) {
        return (WifiHeaderLayout) main.findViewById(R.id.wifi_header_layout);
    }

    @Test
    public void aNetworkBehindALoginPageOffersTheLoginWhichOpensThatPage() throws Exception {
        // A loopback server that answers every path with an empty 200, standing in for a login
        // page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1); // a login page instead of the probe's 204
            exchange.close();
        });
        portal.start();
        try {
            // DISCOVERY_URL is static and set before the activity opens, so the connection check
            // reaches this server. It stays changed after the test.
            ConnectionUrl.DISCOVERY_URL = "http://127.0.0.1:" + portal.getAddress().getPort() + "/generate_204";
            around("Cafe", "Home*");
            MainActivity main = open();
            joined("Cafe", true);
            // Waits for header state 4, the state this test expects when the probe gets 200 rather
            // than 204.
            Looping.until(() -> header(main).getLastState() == 4);
            View login = main.findViewById(R.id.auth_login);
            assertTrue(login.isShown());
            login.performClick();

            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(WifiWebViewActivity.class.getName(), started.getComponent().getClassName());
            // The page is built from the intent that was started, so whatever it carries reaches
            // the page.
            WifiWebViewActivity page = Robolectric.buildActivity(WifiWebViewActivity.class, started).setup().get();
            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container_layout) instanceof WebViewFragment);
            WebView web = page.findViewById(R.id.webview);
            // The page must load the probe URL itself.
            Looping.until(() -> ConnectionUrl.DISCOVERY_URL.equals(shadowOf(web).getLastLoadedUrl()));
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void theMapRowOpensTheMap() {
        around("Cafe", "Home*");
        MainActivity main = open();
        // Passing null to row picks the map row in this test.
        row(main, null).performClick();
        assertEquals(WifiMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoNetworkAroundOrJoinedTheNoNetworkPanelRefreshesTheScan() {
        around();
        // The check runs before open(), so the screen starts from its result with nothing in
        // range.
        WifiConnectionManager.getInstance().checkCurrentConnection(); // as the notification's re-check does
        MainActivity main = open();
        assertEquals(6, header(main).getLastState());
        assertTrue(main.findViewById(R.id.wifi_not_network_layout).isShown());
        assertEquals(main.getString(R.string.no_network), ((TextView) main.findViewById(R.id.wifi_error_layout).findViewById(R.id.error_desc)).getText().toString());
        View refresh = main.findViewById(R.id.error_btn);
        assertTrue(refresh.isShown());
        // After the click, what the new scan finds must hide the refresh button and show the Cafe
        // row.
        refresh.performClick();
        around("Cafe"); // what the new scan finds
        assertFalse(refresh.isShown());
        assertTrue(row(main, "Cafe").isShown());
    }
}
