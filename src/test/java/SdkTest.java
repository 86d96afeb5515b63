import static org.junit.Assert.assertEquals;

import Common.EngineCallback;


import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import com.adjust.sdk.Adjust;
import com.dravirel.channel.ShushuAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melredor.MLOrderTask;
import com.melredor.MelreDorPay;
import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.plugin.MLAnalytics;
import com.solnomex.account.HWGame;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.VKLoginSDK;
import com.solnomex.u8sdk.manlingsdk.XsollaPay;
import com.solnomex.u8sdk.manlingsdk.util.AnalyticUtil;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.xsolla.android.store.XStore;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Runs the game as the engine does (EngineExample), against one server stand-in for the whole run.
 * Robolectric keeps app statics between tests, so each test starts with the SDK's singletons cleared,
 * as after a new process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * The path is relative to the working directory, and it is the same file that settings() reads
     * as the mlsdk.properties asset.
     */
    static final File SETTINGS = new File("src/main/assets/mlsdk.properties");
    private static SdkServer server;
    private static int users;
    protected final EngineExample game = new EngineExample();

    @Before
    public void newProcess() throws Exception {
        // The field is static, so the server is started once and later tests reuse it with
        // whatever it already stored.
        if (server == null) server = SdkServer.start(SETTINGS, null);
        for (Class<?> c : new Class<?>[]{MLSDK.class, SolnoMexSDK.class, MelreDorUser.class, MelreDorPay.class,
                XsollaPay.class, AnalyticUtil.class, VKLoginSDK.class, SolnomexGoogleLoginSDK.class,
                SolnomexGooglePaySDK.class, MLV2PluginFactory.class, ShushuAnalytics.class, MLAnalytics.class,
                ThinkingAnalyticsSDK.class, FirebaseApp.class, FirebaseAnalytics.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose type is the class itself are nulled, such as
                // FirebaseAnalytics.instance. Lists and flags are cleared by hand below.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    // Needed because such fields can be private.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        HWGame.autoLogin = HWGame.isAutoLogining = false;
        HWGame.loginCallBack = null;
        HWGame.loadingDialog = null;
        MLOrderTask.payParams = null;
        Adjust.config = null;
        // These recorders are static and would otherwise carry earlier tests' entries into the
        // assertions.
        for (List<?> l : new List<?>[]{EngineCallback.calls, Adjust.events, FirebaseAnalytics.events,
                XStore.orders, FirebaseMessaging.topics, ThinkingAnalyticsSDK.records, Adjust.lifecycle}) l.clear();
        game.quietMillis = 400;
    }

    /** A user name no earlier test used. */
    protected static String newUser() {
        return "user" + (++users) + "_" + System.nanoTime() % 100000 + "@example.com";
    }

    /** Asks for the login and agrees to both texts on the gate, which opens the login screen. */
    protected static final String[] GATE = {"LoginRequest\t", "Click\thw_service_first_check_fw",
            "Click\thw_service_first_check_pra", "Click\tbtn_service_first_agree"};

    /** Opens the game, passes the agreement gate and logs in with a new account through the screens. */
    protected String login() throws Exception {
        game.open();
        return signIn();
    }

    /** Passes the gate and logs in with a new account (password secret1) through the screens. */
    protected String signIn() throws Exception {
        String name = newUser();
        game.run(GATE);
        game.run("Type\thw_login_username\t" + name, "Type\thw_login_password\tsecret1", "Click\thw_login_btn");
        // Index 1 is the callback name, so this fails with a NullPointerException when no
        // LoginRequest reached the engine.
        assertEquals("LoginRequest", last("LoginRequest")[1]);
        return name;
    }

    /** The shipped settings, read as MLSDK.init reads them. */
    protected Properties settings() throws Exception {
        Properties p = new Properties();
        try (InputStream in = game.engine.get().getAssets().open("mlsdk.properties")) {
            p.load(in);
        }
        return p;
    }

    /** Starts the SDK again with other settings, as a build shipping them would. */
    protected void init(Properties settings) {
        // Runs a second init on the live activity, so SdkInitTest's inits() then counts two.
        MLSDK.getInstance().init(game.engine.get(), new MLSDKParams(settings));
    }

    /** The newest engine callback with that name, or null. */
    protected static String[] last(String name) {
        String[] found = null;
        // Iterates over a copy because the synchronized list locks single calls only and other
        // threads may add during the scan. found is overwritten on each match, so the last one
        // wins.
        for (String[] c : new ArrayList<>(EngineCallback.calls)) if (c[1].equals(name)) found = c;
        return found;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
