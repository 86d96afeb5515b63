/*
 * Drives SDK start-up through the EngineExample game and checks what each init reply leaves
 * behind: the number of successful inits, the activity on top and the values the SDK caches.
 * Successful inits are counted from SDKDelegate log lines. Crafted replies go straight into
 * ThirdInitTask.postInit in place of the server's answer.
 */
import static org.junit.Assert.assertEquals;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ext.ThirdInitTask;

import java.util.Properties;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkInitTest extends SdkTest {
    @Test
    public void initReportsSuccessAndLoginWaitsForIt() throws Exception {
        game.open();
        assertEquals(1, inits());
        // After one successful init, a login request opens ServiceFirstActivity.
        game.run("LoginRequest\t");
        assertEquals("ServiceFirstActivity", top());
    }

    @Test
    public void initFlagBitsAreCached() throws Exception {
        game.open();
        // The asserts expect no value cached for flag -1, the first and third for 0x500, and then
        // the second for 0x200 while the earlier two stay true.
        new ThirdInitTask().postInit(reply(-1));
        assertEquals("null null null", flags());
        new ThirdInitTask().postInit(reply(0x500));
        assertEquals("true null true", flags());
        new ThirdInitTask().postInit(reply(0x200));
        assertEquals("true true true", flags());
    }

    @Test
    public void failedInitIsRerunByTheNextLogin() throws Exception {
        game.open();
        // A non-200 result sets resetInit. The next login then runs init again (two successes) and
        // clears the mark.
        new ThirdInitTask().postInit("{\"result\":500,\"msg\":\"down\"}");
        assertEquals("true", cache("resetInit"));
        game.run("LoginRequest\t");
        assertEquals(2, inits());
        assertEquals("false", cache("resetInit"));
        assertEquals("ServiceFirstActivity", top());
    }

    @Test
    public void loginBeforeTheKeyStartsWhenItArrives() throws Exception {
        game.open();
        // With the ext key emptied, login is marked InitFail and stays on EngineActivity until a
        // reply arrives and the next engine message is handled.
        MLSDK.getInstance().setCache("ext_publicKey", "");
        game.run("LoginRequest\t");
        assertEquals("true", cache("InitFail"));
        assertEquals("EngineActivity", top());
        new ThirdInitTask().postInit(reply(0));
        game.run("RoleTimeNotify\t");
        assertEquals("false", cache("InitFail"));
        assertEquals("ServiceFirstActivity", top());
    }

    @Test
    public void settingsWithoutExtUseTheMainKey() throws Exception {
        game.open();
        Properties p = settings();
        p.remove("Ext_URL");
        p.remove("Ext_Channel");
        init(p);
        assertEquals(2, inits());
        signIn();
        assertEquals("", cache("ext_publicKey"));
    }

    private static String reply(int flag) {
        // Echoes the SDK's current public key, so a reply changes only the flag.
        return "{\"result\":200,\"data\":{\"time\":0,\"publicKey\":\"" + MLSDK.getInstance().getPublicKey()
                + "\",\"extInfo\":\"\",\"flag\":" + flag + "}}";
    }

    private static String cache(String key) {
        return MLSDK.getInstance().getCache(key);
    }

    private static String flags() {
        return cache("showNotice") + " " + cache("showFloatView") + " " + cache("showServiceView");
    }

    private static int inits() {
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SDKDelegate")) if (i.msg.equals("onResult:init success")) n++;
        return n;
    }

    private String top() {
        return game.top().getClass().getSimpleName();
    }
}
