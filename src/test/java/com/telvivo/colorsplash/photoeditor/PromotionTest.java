/*
 * Tests the promotion block on the main and preview screens against a local HTTP server. The
 * server gives the ad list from the json field and pictures from stubs/server. serve starts it
 * before each test and points AdUtil's two URLs at it, and stop shuts it down. Each test changes
 * json, the cached list in prefs, the network state or the application's items, then calls start
 * and reads whether the block's picture shows. The paths the server was asked for are logged in
 * asked, which shows whether a fetch or an image load took place.
 */
package com.telvivo.colorsplash.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import config.*;
import model.AdItem;

/** The promotion block of Main and Preview, fed by the stand-in list on loopback (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = new PrefsManager(app);
    /**
     * A Vector, because the server thread adds paths while the test thread reads them.
     */
    private final List<String> asked = new Vector<>();
    private String json; // the server's list; empty: it fails
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        json = Files.readString(Path.of("stubs/server/ads.json"));
        // Port 0 lets the system pick a free loopback port, which is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            asked.add(p);
            byte[] body = p.equals("/ads.json") ? json.getBytes() : Files.readAllBytes(Path.of("stubs/server" + p));
            // An empty body, as when json is set to "", is answered with status 500, so the fetch
            // fails.
            x.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AdUtil.adsUrl = base + "ads.json";
        AdUtil.imageBaseUrl = base + "images/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void onlineStartCachesTheListAndShowsTheFirstOtherEnabledApp() throws Exception {
        start(MainActivity.class).performClick();
        // The cache holds the list in JSONObject's normalised form.
        assertEquals(new JSONObject(json).toString(), prefs.getString("data_ShowDialogApp", null));
        assertEquals(3, app.getItems().size());
        assertTrue(asked.contains("/images/two.png"));
        assertEquals("market://details?id=com.example.promo.two", shadowOf(app).getNextStartedActivity().getDataString());
        // only this app left enabled
        json = json.replace("\"two.png\", \"enabled\": true", "\"two.png\", \"enabled\": false");
        assertFalse(start(MainActivity.class).isShown());
    }

    @Test
    public void failedFetchOrOfflineUsesTheCacheAndWithoutAReadableOneHides() throws Exception {
        String list = json;
        json = "";
        // With the fetch failing and nothing cached, the block hides.
        assertFalse(start(MainActivity.class).isShown());
        prefs.putString("data_ShowDialogApp", list);
        assertTrue(start(MainActivity.class).isShown());
        // Even with a cache, a fetch is still attempted while online.
        assertTrue(asked.contains("/ads.json"));
        asked.clear();
        // With no active network, the screen uses the cache and never asks the server.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(start(MainActivity.class).isShown());
        assertFalse(asked.contains("/ads.json"));
        // "{}" has no readable list, so the block hides.
        prefs.putString("data_ShowDialogApp", "{}");
        assertFalse(start(MainActivity.class).isShown());
    }

    @Test
    public void previewShowsTheFirstOtherEnabledAppOfTheList() throws Exception {
        AdItem own = new AdItem(app.getPackageName(), "own.png", true);
        AdItem off = new AdItem("a.b", "one.png", false);
        // The preview skips this app's own entry and the disabled one and picks "c.d", the first
        // one left.
        app.setItems(List.of(own, off, new AdItem("c.d", "two.png", true)));
        start(PreviewActivity.class).performClick();
        assertTrue(asked.contains("/images/two.png"));
        assertEquals("market://details?id=c.d", shadowOf(app).getNextStartedActivity().getDataString());
        app.setItems(List.of(own, off));
        assertFalse(start(PreviewActivity.class).isShown());
    }

    /** Starts the screen; waits till its block hides or shows its picture. */
    private ImageView start(Class<? extends Activity> screen) throws Exception {
        // Both screens get the same intent; the image path extra is set to "none".
        var intent = new Intent(app, screen).putExtra(common.AppConstants.extraImagePath, "none");
        var activity = Robolectric.buildActivity(screen, intent).setup().get();
        ImageView image = activity.findViewById(R.id.viewpagerImage);
        View block = activity.findViewById(R.id.includeMainAds);
        // The block counts as settled once it is gone or its picture has loaded.
        TestUtil.waitUntil(() -> block.getVisibility() == View.GONE || image.getDrawable() != null);
        return image;
    }
}
