/*
 * Drives MainActivity under Robolectric against a local HTTP server started once for the class on
 * a free port. Each test sets the server's answer through the static status and body fields, idles
 * the main looper, then checks screen text, the refresh flag, dialogs or finishing.
 */
package com.selrivo.digibyte;

import static com.selrivo.digibyte.Launch.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // What the server answers; status 0 drops the connection.
    static volatile int status;
    /**
     * Volatile because the server thread reads what the test thread writes between requests.
     */
    static volatile String body;

    @BeforeClass
    public static void startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/ticker/digibyte/", exchange -> {
            if (status > 0) {
                exchange.sendResponseHeaders(status, body.length());
                exchange.getResponseBody().write(body.getBytes());
            }
            // With status 0 no headers are sent, so the client sees a dropped connection and its
            // call fails.
            exchange.close();
        });
        server.start();
        System.setProperty("ticker.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/ticker/");
    }

    static void serve(String usd) {
        // Single quotes keep the JSON readable and become double quotes; only the second entry,
        // DigiByte at rank 92, has prices, with usd as price_usd.
        body = ("[{'name':'Bitcoin','rank':'1'},{'name':'DigiByte','rank':'92','price_usd':'" + usd + "','price_btc':'2',"
                + "'24h_volume_usd':'3','market_cap_usd':'4','available_supply':'5','total_supply':'6'}]").replace('\'', '"');
        // Set after body, so a request that sees 200 also sees this body.
        status = 200;
    }

    static String screen(Activity activity) {
        return Launch.screen(activity.findViewById(R.id.swipe));
    }

    @Test
    public void startShowsTheTicker() throws Exception {
        serve("1");
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !loading.isShowing(), 5000));
        idleUntil(() -> false, 300); // both start-up answers
        // Seven detail lines from entry 1 (price_usd 1, price_btc 2, market cap 4, supplies 5 and
        // 6, volume 3), then one list row per entry.
        assertEquals("DigiByte:  92\nPrice in USD:  1\nPrice in BTC:  2\nMarket cap USD:  4\navailable supply:  5\n"
                + "Total supply:  6\n24h volume USD:  3\nBitcoin:  1\nDigiByte:  92\n", screen(controller.get()));
        ModelATC entry = ApiUtils.getSOService().getAnswers().execute().body().get(1);
        assertEquals("DigiByte 92 1 3", String.join(" ", entry.getName(), entry.getRank(), entry.getPriceUsd(),
                entry.get24hVolumeUsd()));
        assertTrue(MainActivity.isActivityVisible());
        controller.pause();
        assertFalse(MainActivity.isActivityVisible());
        controller.stop().destroy();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        // Stays set for 3.5 s after destroy, so no answer arrived to clear it.
        assertFalse(idleUntil(() -> !swipe.isRefreshing(), 3500)); // no more ticks
    }

    @Test
    public void pollsAndPullDownAskAgain() throws Exception {
        serve("1");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(idleUntil(() -> screen(activity).contains("USD:  1"), 5000));
        serve("2");
        // Only the body changes, and the new price shows within 3.5 s, so the activity asks again
        // unprompted.
        assertTrue(idleUntil(() -> screen(activity).contains("USD:  2"), 3500));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        swipe.setRefreshing(true); // every request clears it
        Thread.sleep(3100); // ticks wait for the main thread
        assertTrue(swipe.isRefreshing());
        // 32dp is under the 64dp pull that triggers a refresh; the 64dp pull triggers one, and the
        // flag must be cleared within that dispatch.
        drag(swipe, 32);
        assertTrue(swipe.isRefreshing());
        drag(swipe, 64);
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Sends only a down at y 0 and an up at dp in pixels, e.g. 64dp at density 2 gives 128 px.
     */
    static void drag(View view, float dp) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dp *= view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dp, 0));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Volume up must not be consumed; back, sent through dispatchKeyEvent, must raise the exit
        // dialog.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(activity.onKeyDown(up.getKeyCode(), up));
        activity.dispatchKeyEvent(back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit application?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(idleUntil(activity::isFinishing, 200));
        activity.dispatchKeyEvent(back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(activity::isFinishing, 1000));
    }

    @Test
    public void errorAnswerKeepsLoadingAndFailedCallClosesIt() throws Exception {
        serve("1");
        // A 404 with a body must leave the loading dialog up for at least a second.
        status = 404;
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(idleUntil(() -> !loading.isShowing(), 1000));
        // Dropping the connection makes the call fail, which must close the dialog and leave the
        // seven detail lines empty with no list rows.
        status = 0;
        assertTrue(idleUntil(() -> !loading.isShowing(), 4500));
        assertEquals("\n\n\n\n\n\n\n", screen(activity));
    }
}
