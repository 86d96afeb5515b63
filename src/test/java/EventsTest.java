/*
 * Robolectric tests of how role submissions and game-recorded events reach the analytics
 * libraries. The libraries record what they receive in static lists: Adjust.events,
 * FirebaseAnalytics.events, FirebaseMessaging.topics and ThinkingAnalyticsSDK.records. The tests
 * read these lists and the MLSDK log lines. Every test first logs in, because submissions and
 * records are tied to the logged-in user. The tests also cover the two string functions the engine
 * can call, getDistinctId and OBBPath.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class EventsTest extends SdkTest {
    /**
     * The fields a role submission needs besides the role itself; dropping reg_time or balance
     * makes the SDK submit nothing.
     */
    private static final String FULL = ",\"reg_time\":1500,\"balance\":0,\"role_level\":\"12\"";

    /**
     * Sends a SubmitExtendData request for role r1 on server 7; type picks the action, e.g. 102
     * create role, 103 enter game, 104 upgrade.
     */
    private void submit(String type, String more) throws Exception {
        game.run("SubmitExtendData\t{\"type\":\"" + type + "\",\"real_server\":\"7\",\"server_name\":\"S7\","
                + "\"role_id\":\"r1\",\"role_name\":\"Ann\"" + more + "}");
    }

    private void record(String json) throws Exception {
        game.run("MlEventRecord\t" + json);
    }

    /**
     * Counts Adjust events with that token, iterating over a copy of the list.
     */
    private static int adjust(String token) {
        int n = 0;
        for (String[] e : new ArrayList<>(Adjust.events)) if (e[0].equals(token)) n++;
        return n;
    }

    /** The newest Firebase event with that name: its params, or null. */
    private static String firebase(String name) {
        String found = null;
        // Keeps overwriting found, so the last (newest) match wins.
        for (String[] e : new ArrayList<>(FirebaseAnalytics.events)) if (e[0].equals(name)) found = e[1];
        return found;
    }

    /** The newest SDK log line starting with prefix, or null. */
    private static String log(String prefix) {
        String found = null;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MLSDK")) if (i.msg.startsWith(prefix)) found = i.msg;
        return found;
    }

    @Test
    public void createRoleAndEnterGameReportOnceAndPostTheDeviceToken() throws Exception {
        String user = login();
        game.quietMillis = 1000;
        // A create-role submission sends one Adjust event, a parameterless Firebase create_role
        // and a log line, and asks for notification permission.
        submit("102", FULL);
        assertEquals(1, adjust("crr0a1"));
        assertEquals("{}", firebase("create_role"));
        assertTrue(log("submit role:").contains("createRole of role r1 (Ann) for " + user));
        ShadowActivity.PermissionsRequest asked = shadowOf(game.engine.get()).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);

        // Entering the game posts the FCM token to the server; the logged reply names the user and
        // that token.
        submit("103", FULL);
        assertTrue(log("submit role:").contains("enterGame of role r1 (Ann) for " + user));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(log("updateDeviceToken:").contains("device token of " + user + ": " + token));
        // Entering the game asks for no permission again, and create role is not re-reported.
        assertSame(asked, shadowOf(game.engine.get()).getLastRequestedPermission());
        assertEquals(1, adjust("crr0a1"));
    }

    @Test
    public void gameCopiesOfSdkEventsAreDropped() throws Exception {
        login();
        int n = FirebaseAnalytics.events.size();
        // Events the SDK already reports itself are ignored when the game records them, so
        // Firebase gains nothing.
        for (String e : new String[]{"create_role", "login", "sign_up", "begin_checkout", "af_initiated_checkout"}) {
            record("{\"eventName\":\"Firebase\",\"logEvent\":\"" + e + "\"}");
        }
        assertEquals(n, FirebaseAnalytics.events.size());
    }

    @Test
    public void withoutSdkCreateRoleTheGamesOwnIsCounted() throws Exception {
        login();
        // Setting af_report_create_role to "false" in the app's metadata turns off the SDK's own
        // create-role report.
        shadowOf(game.engine.get().getPackageManager()).getInternalMutablePackageInfo("com.dravirel.mrzj")
                .applicationInfo.metaData.putString("af_report_create_role", "false");
        submit("102", FULL);
        // With that report off, the game's create_role passes through with its extra fields as
        // parameters.
        record("{\"eventName\":\"Firebase\",\"logEvent\":\"create_role\",\"role\":\"r1\"}");
        assertEquals(0, adjust("crr0a1"));
        assertEquals("{role=r1}", firebase("create_role"));
    }

    @Test
    public void upgradeNeedsANumericLevel() throws Exception {
        login();
        submit("104", FULL);
        assertEquals(1, adjust("upg0a1"));
        // A non-numeric role_level makes the upgrade report nothing, so the count stays at 1.
        submit("104", ",\"reg_time\":1500,\"balance\":0,\"role_level\":\"x\"");
        assertEquals(1, adjust("upg0a1"));
    }

    @Test
    public void extendDataWithoutRegTimeOrBalanceSubmitsNothing() throws Exception {
        login();
        submit("102", ",\"balance\":0");
        submit("102", ",\"reg_time\":1500");
        // Type 101 with all fields also produces no event and no "submit role:" log.
        submit("101", FULL);
        assertEquals(0, adjust("crr0a1"));
        assertNull(firebase("create_role"));
        assertNull(log("submit role:"));
    }

    @Test
    public void firebaseValueIsANumber() throws Exception {
        login();
        // "9.50" is sent as the number 9.5, and the func field is not passed as a parameter.
        record("{\"eventName\":\"Firebase\",\"logEvent\":\"buy_gem\",\"value\":\"9.50\",\"func\":\"f\"}");
        assertEquals("{value=9.5}", firebase("buy_gem"));
    }

    @Test
    public void adjustEventCarriesRevenue() throws Exception {
        login();
        record("{\"eventName\":\"adJust\",\"eventToken\":\"tok123\",\"revenue\":\"4.99\",\"currency\":\"USD\"}");
        // Adjust receives the token, the revenue and the currency.
        assertArrayEquals(new String[]{"tok123", "4.99", "USD"}, Adjust.events.get(Adjust.events.size() - 1));
    }

    @Test
    public void adjustTokenFallsBackToLogEventAndBadRevenueDrops() throws Exception {
        login();
        // Without eventToken, the logEvent name is mapped to a token: ad_purchase gives pur0a1.
        record("{\"eventName\":\"adJust\",\"logEvent\":\"ad_purchase\",\"revenue\":\"2.5\",\"currency\":\"EUR\"}");
        assertArrayEquals(new String[]{"pur0a1", "2.5", "EUR"}, Adjust.events.get(Adjust.events.size() - 1));
        // Revenue that is not a number drops the whole event, not just the revenue.
        record("{\"eventName\":\"adJust\",\"eventToken\":\"tok9\",\"revenue\":\"lots\",\"currency\":\"USD\"}");
        assertEquals(0, adjust("tok9"));
    }

    @Test
    public void appsFlyerEventReachesAdjust() throws Exception {
        login();
        // An AppsFlyer record is sent to Adjust through the same name-to-token mapping.
        record("{\"eventName\":\"AppsFlyer\",\"logEvent\":\"ad_purchase\",\"level\":\"3\"}");
        assertEquals(1, adjust("pur0a1"));
    }

    @Test
    public void unsubscribeNamesTheTopicThatWasSubscribed() throws Exception {
        login();
        record("{\"eventName\":\"subscribeToTopic\",\"topic\":\"news\"}");
        record("{\"eventName\":\"unsubscribeFromTopic\",\"topic\":\"news\"}");
        int n = FirebaseMessaging.topics.size();
        // Both calls use the topic with a "1001" suffix, so an unsubscribe matches the earlier
        // subscribe.
        assertEquals(Arrays.asList("subscribe news1001", "unsubscribe news1001"), FirebaseMessaging.topics.subList(n - 2, n));
    }

    @Test
    public void analyticsEventsReachTheServiceAndItAnswersNames() throws Exception {
        login();
        // A track call is recorded as "track", the event name and its properties; a user_set call
        // as "user_set" and its properties.
        game.run("TATrack\t{\"func\":\"track\",\"eventName\":\"level_up\",\"properties\":{\"lv\":3}}",
                "SubmitSpecialData\t{\"func\":\"user_set\",\"properties\":{\"vip\":2}}");
        assertTrue(ThinkingAnalyticsSDK.records.contains("track level_up {\"lv\":3}"));
        assertTrue(ThinkingAnalyticsSDK.records.contains("user_set {\"vip\":2}"));
        // getDistinctId both returns the id and sends it back through the engine callback.
        String id = game.engine.get().delegate.CallStringFunc("getDistinctId", "");
        assertTrue(id.length() > 0);
        assertEquals(id, last("getDistinctId")[2]);
    }

    @Test
    public void obbPathFindsTheExpansionFile() throws Exception {
        login();
        // The expansion file is looked for under Android/obb/<package>/ as main.1.<package>.obb.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.dravirel.mrzj/main.1.com.dravirel.mrzj.obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        assertEquals(obb.getPath(), game.engine.get().delegate.CallStringFunc("OBBPath", ""));
    }
}
