/*
 * Robolectric tests of the terms gate shown on the first login request. They cover its two check
 * boxes and the flags it stores. They also cover the links to the agreement and privacy pages and
 * the gate's exit button. The page's web client is tested too: it hands foreign schemes to another
 * app and reports a failure back into the page. Each test drives the shared game example with
 * tab-separated commands, "Click" plus a view id, then checks which activity is on top.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgreementTest extends SdkTest {
    /**
     * Simple class name of the foreground activity, so assertions compare screens by name.
     */
    private String top() {
        return game.top().getClass().getSimpleName();
    }

    /**
     * Looks a view up by its id name and casts it, so the caller must name a WebView.
     */
    private WebView page(String id) {
        return (WebView) game.find(id);
    }

    /** Opens the game and the gate, then the agreement page through its link. */
    private void openPage() throws Exception {
        game.open();
        game.run("LoginRequest\t", "Click\thw_service_first_go_fw");
        assertEquals("ServiceActivity", top());
    }

    @Test
    public void gateAgreesOnlyWithBothBoxesAndALaterRunSkipsIt() throws Exception {
        game.open();
        // Agreeing with no box, with only the fw box, or after ticking pra twice (ticked then
        // unticked) must all leave the gate open; each box is a toggle, not a one-way tick.
        game.run("LoginRequest\t", "Click\tbtn_service_first_agree", "Click\thw_service_first_check_fw",
                "Click\tbtn_service_first_agree", "Click\thw_service_first_check_pra",
                "Click\thw_service_first_check_pra", "Click\tbtn_service_first_agree");
        assertEquals("ServiceFirstActivity", top());
        // Ticking pra again makes both boxes set, and only now does agreeing reach the login
        // screen.
        game.run("Click\thw_service_first_check_pra", "Click\tbtn_service_first_agree");
        assertEquals("LoginActivity", top());
        // The agreement persists as two booleans in the "AccountMsg" preferences, and both must be
        // true.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AccountMsg", 0);
        assertTrue(prefs.getBoolean("praService", false) && prefs.getBoolean("fwService", false));
        // A fresh process keeps app storage, so the stored flags let the next login request skip
        // the gate entirely.
        newProcess();
        game.open();
        game.run("LoginRequest\t");
        assertEquals("LoginActivity", top());
    }

    @Test
    public void linksOpenBothPagesAndCloseReturns() throws Exception {
        game.open();
        Properties p = settings();
        // Expected page URLs come from the same settings the SDK reads; with Channel 7 the query
        // is "?channelId=7&bar=0".
        String base = p.getProperty("Ext_URL") + "/v3/uc/", query = "?channelId=" + p.getProperty("Channel") + "&bar=0";
        game.run("LoginRequest\t");
        // Both the "go" icons and the text links open the same page, so each of the four is tried
        // in turn.
        for (String link : new String[]{"hw_service_first_go_fw", "hw_service_first_fw_txt", "hw_service_first_go_pra",
                "hw_service_first_pra_txt"}) {
            game.run("Click\t" + link);
            assertEquals("ServiceActivity", top());
            // Whichever link was used, both web views load: the agreement into t_service_content2
            // and the privacy page into service_privacy_content.
            assertEquals(base + "agreement" + query, shadowOf(page("t_service_content2")).getLastLoadedUrl());
            assertEquals(base + "privacy" + query, shadowOf(page("service_privacy_content")).getLastLoadedUrl());
            // The close button must return to the gate each time, or the next loop iteration would
            // click on the wrong screen.
            game.run("Click\thw_service_close");
            assertEquals("ServiceFirstActivity", top());
        }
        // The page's switch-login button leads straight to the login screen, without going back
        // through the gate.
        game.run("Click\thw_service_first_go_pra", "Click\thw_ml_notice_switchlogin");
        assertEquals("LoginActivity", top());
    }

    @Test
    public void exitLeavesTheGame() throws Exception {
        game.open();
        // The gate's own exit button finishes the engine activity.
        game.run("LoginRequest\t", "Click\tbtn_service_first_exit");
        assertTrue(game.engine.get().isFinishing());
        // The page's exit button is checked in a new process, because the first exit already
        // finished the engine.
        newProcess();
        openPage();
        game.run("Click\thw_ml_notice_exit");
        assertTrue(game.engine.get().isFinishing());
    }

    @Test
    public void otherLinksGoToTheBrowserAndAFailureTellsThePage() throws Exception {
        openPage();
        WebView wv = page("service_privacy_content");
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // An https link returns false, so the WebView loads it itself.
        assertEquals(false, client.shouldOverrideUrlLoading(wv, "https://localhost/more"));
        // A non-http scheme is overridden and handed to another app as an ACTION_VIEW intent
        // carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(wv, "mailto:support@example.com"));
        Intent view = shadowOf(game.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " mailto:support@example.com", view.getAction() + " " + view.getData());
        // With activity checking on, Robolectric throws ActivityNotFoundException when no app can
        // take the intent, which forces the failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // On failure the client calls the page's webViewErr with the URL, loaded into the
        // agreement view t_service_content2.
        client.shouldOverrideUrlLoading(wv, "mailto:support@example.com");
        assertEquals("javascript:webViewErr(\"mailto:support@example.com\")",
                shadowOf(page("t_service_content2")).getLastLoadedUrl());
    }
}
