/*
 * Robolectric tests of login against the test SDK server. They cover account login, automatic
 * login from a stored refresh token and its failure cases, and logout with the login screen's
 * checks. They also cover guest and VK login, the channel-dependent logout payload, and a
 * cancelled third-party sign-in. The helpers call the server directly: owner turns an access token
 * back into a user name, and server sends a signed POST. Each newRun starts a new process on the
 * same device, so stored preferences carry over between runs.
 */
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.melredor.sdk.utils.ResourceHelper;
import com.ml.utils.HWSdkUtils;
import com.solnomex.account.HWGame;
import com.solnomex.utils.HttpProxy;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

public class LoginTest extends SdkTest {
    @Test
    public void accountLoginSendsServersUidAndTokenAndBlocksSecondLogin() throws Exception {
        String name = login();
        // Repeats the login on the server directly, with the password RSA-encrypted under the
        // SDK's public key, to learn the user id it must have sent.
        JSONObject sent = new JSONObject(last("LoginRequest")[2]);
        JSONObject reply = server("/v2/User/Login", "channelId", "10001", "userName", name,
                "password", RSAUtils.encrypt("secret1", HWSdkUtils.getPublicKey(), "utf-8"));
        assertEquals(reply.getJSONObject("data").getString("userId"), sent.getString("uid"));
        assertEquals(name, owner(sent.getString("token")));
        // A second login request while logged in leaves the engine on top and sends no second
        // callback.
        game.run("LoginRequest\t");
        assertEquals("EngineActivity", top(game));
        assertEquals(1, count("LoginRequest"));
    }

    @Test
    public void secondRunLogsInFromStoredRefreshToken() throws Exception {
        String name = login();
        EngineExample second = newRun();
        second.run("LoginRequest\t");
        // The automatic login finishes with its loading dialog already closed.
        assertFalse(HWGame.loadingDialog.isShowing());
        assertEquals("EngineActivity", top(second));
        assertEquals(name, owner(new JSONObject(last("LoginRequest")[2]).getString("token")));
    }

    @Test
    public void closedRefusedOrUnreadableAutoLoginOpensLoginScreen() throws Exception {
        login();
        EngineExample second = newRun();
        // Calling the callback directly and idling only the main looper leaves the request in
        // flight, so the loading dialog is still up for the close button.
        second.engine.get().delegate.callMethodCallback("LoginRequest", "");
        shadowOf(getMainLooper()).idle();
        assertTrue(HWGame.loadingDialog.isShowing());
        second.run("Click\thw_loading_close");
        assertEquals("LoginActivity", top(second));
        assertNull(last("LoginRequest"));
        // A refresh token the server does not know is rejected, which falls back to the login
        // screen.
        app().getSharedPreferences("AccountMsg", 0).edit().putString("refreshToken", "unknown").commit();
        EngineExample third = newRun();
        third.run("LoginRequest\t");
        assertEquals("LoginActivity", top(third));
        assertNull(last("LoginRequest"));
        // A reply with result 200 but no data counts as unreadable.
        HttpsServer noData = replying("{\"result\":200}");
        EngineExample fourth = newRun();
        Properties settings = settings();
        init(settings);
        fourth.settle();
        // Ext_URL is changed after init and still takes effect, because the SDK keeps this same
        // Properties object.
        settings.setProperty("Ext_URL", "https://localhost:" + noData.getAddress().getPort());
        fourth.run("LoginRequest\t");
        noData.stop(0);
        // Restores the original URL from a freshly loaded copy of the settings.
        settings.setProperty("Ext_URL", settings().getProperty("Ext_URL"));
        HttpProxy.getLoginUrl(); // HttpProxy keeps the last login URL: back to the stand-in for later tests
        assertEquals("LoginActivity", top(fourth));
        assertNull(last("LoginRequest"));
    }

    @Test
    public void logoutReopensLoginScreenWhichRejectsEmptyFieldAndWrongPassword() throws Exception {
        String name = login();
        // Logging out sends "{}"; a login request then opens the login screen, where a name with
        // no password gives the empty-field toast.
        game.run("LoginOut\t", "LoginRequest\t", "Type\thw_login_username\t" + name, "Click\thw_login_btn");
        assertEquals("{}", last("LoginOut")[2]);
        assertEquals("LoginActivity", top(game));
        assertEquals(app().getString(ResourceHelper.getIdentifier(app(), "R.string.hw_login_empty")), toast());
        game.run("Type\thw_login_password\twrong1", "Click\thw_login_btn");
        assertEquals("wrong password", toast());
        assertEquals("LoginActivity", top(game));
        assertEquals(1, count("LoginRequest"));
    }

    @Test
    public void guestAndVkLoginEndInLoginRequest() throws Exception {
        game.open();
        game.run(GATE);
        // A guest account's owner is "guest:" followed by the device's IMEI as MLSDK reports it.
        game.run("Click\thw_login_guest");
        String device = MLSDK.getInstance().getImei(app());
        assertEquals("guest:" + device, owner(new JSONObject(last("LoginRequest")[2]).getString("token")));
        game.run("LoginOut\t", "LoginRequest\t", "Click\thw_login_vk", "Click\tAllow");
        // The VK login stores its user id in preferences, and the account's owner is "vk:"
        // followed by that id.
        String vk = app().getSharedPreferences("standin", 0).getString("VK_user_id", null);
        assertEquals("vk:" + vk, owner(new JSONObject(last("LoginRequest")[2]).getString("token")));
        assertEquals(2, count("LoginRequest"));
    }

    @Test
    public void logoutOnChannelEnding93SendsNoLogin() throws Exception {
        game.open();
        Properties settings = settings();
        // A channel ending in 93 makes LoginOut send {"noLogin":1}; the channel is also sent as
        // sdk_channel in the login payload.
        settings.setProperty("Channel", "10093");
        init(settings);
        game.run(GATE);
        game.run("Click\thw_login_guest", "LoginOut\t");
        assertEquals(10093, new JSONObject(last("LoginRequest")[2]).getInt("sdk_channel"));
        assertEquals("{\"noLogin\":1}", last("LoginOut")[2]);
        // Re-initialising with channel 7 returns the logout payload to "{}".
        settings.setProperty("Channel", "7");
        init(settings);
        game.run("LoginRequest\t", "Click\thw_login_guest", "LoginOut\t");
        assertEquals(7, new JSONObject(last("LoginRequest")[2]).getInt("sdk_channel"));
        assertEquals("{}", last("LoginOut")[2]);
    }

    @Test
    public void cancelledSignInReportsLoginFail() throws Exception {
        game.open();
        game.run(GATE);
        game.run("Click\thw_login_huawei", "Click\tCancel");
        boolean failed = false;
        // Cancelling the sign-in logs "onResult:login fail" under the SDKDelegate tag and sends no
        // login to the engine.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SDKDelegate")) failed |= i.msg.startsWith("onResult:login fail");
        assertTrue(failed);
        assertEquals("LoginActivity", top(game));
        assertNull(last("LoginRequest"));
    }

    /** A new process on the same device: singletons cleared, app storage kept. */
    private EngineExample newRun() throws Exception {
        EngineExample run = new EngineExample();
        newProcess();
        // Copies the step delay so the new run behaves like the first one.
        run.quietMillis = game.quietMillis;
        run.open();
        return run;
    }

    /** The user name the server gives for an access token. */
    private static String owner(String token) throws Exception {
        String msg = server("/v2/User/updateDeviceToken", "accessToken", token, "fcmToken", "t").getString("msg");
        // Strips the fixed prefix and the ": t" suffix from the reply; "device token of ann: t"
        // gives "ann".
        return msg.substring("device token of ".length(), msg.length() - ": t".length());
    }

    private static JSONObject server(String path, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Pairs the arguments as key and value; an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return new JSONObject(MLHttpUtils.signedPost(MLSDK.getInstance().getMainURL() + path, p, MLSDK.getInstance().getAppKey()));
    }

    private static int count(String name) {
        int n = 0;
        // Entry [1] of each recorded engine call is the method name.
        for (String[] c : Common.EngineCallback.calls) if (c[1].equals(name)) n++;
        return n;
    }

    private static String top(EngineExample run) {
        return run.top().getClass().getSimpleName();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An HTTPS server on another port, with the stand-in's certificate, that answers every call with reply. */
    private static HttpsServer replying(String reply) throws Exception {
        // Port 0 gives a free ephemeral port, read back with getAddress().getPort().
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        // Uses SdkServer's SSL context, so the SDK's client accepts it like the main server.
        server.setHttpsConfigurator(new HttpsConfigurator(SdkServer.ssl()));
        // Every path gets status 200 and the same body; closing the exchange ends the response.
        server.createContext("/", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
