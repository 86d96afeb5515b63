/*
 * Robolectric tests of the engine activity's lifecycle hooks. The exit dialog is checked first:
 * only its neutral button finishes and exits the process, and the test traps System.exit with a
 * temporary SecurityManager. The audio-permission request reports 0 or 1 back through the engine
 * callback. Pause and resume reach Adjust, and a Xsolla pay-station result is routed to XsollaPay,
 * which the test detects through its log line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.solnomex.u8sdk.manlingsdk.XsollaPay;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EngineLifecycleTest extends SdkTest {
    @Test
    public void exitDialogOnlyNeutralFinishes() throws Exception {
        game.open();
        // The positive button only closes the dialog; the engine activity keeps running.
        game.run("SDKExit\t", "Dialog\tpositive");
        assertFalse(game.engine.get().isFinishing());
        game.run("SDKExit\t");
        // The neutral button calls System.exit(0): turned into an exception so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the test working, including the
            // later setSecurityManager(null) that removes this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the exit into an exception whose message carries the status, which the
                // catch below records.
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            game.run("Dialog\tneutral");
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Runs even if the exit never happened, so later tests never inherit the exit trap.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit);
        // The activity is already finishing when the exit is trapped, so finish is requested
        // before System.exit is called.
        assertTrue(game.engine.get().isFinishing());
    }

    @Test
    public void audioPermissionAnswersTheEngine() throws Exception {
        game.open();
        // A denial answers the pending request with "0" in the callback's payload field (index 2).
        game.run("RequestAudioPermission\t", "Permission\tdeny");
        assertEquals("0", last("RequestAudioPermission")[2]);
        // A second request leaves the latest answer at "0" until it is answered; a grant then
        // reports "1".
        game.run("RequestAudioPermission\t");
        assertEquals("0", last("RequestAudioPermission")[2]);
        game.run("Permission\tgrant");
        assertEquals("1", last("RequestAudioPermission")[2]);
    }

    @Test
    public void lifecycleReachesAdjustAndXsolla() throws Exception {
        game.open();
        // Clears the calls recorded while opening the game, so the list holds only the pause and
        // resume below.
        Adjust.lifecycle.clear();
        game.engine.pause().resume();
        assertEquals(Arrays.asList("pause", "resume"), Adjust.lifecycle);
        // A cancelled result under XsollaPay.RC_PAYSTATION must be handed to XsollaPay, which logs
        // "XsollaPay getInvoiceId" under the MLSDK tag.
        shadowOf(game.engine.get()).callOnActivityResult(XsollaPay.RC_PAYSTATION, Activity.RESULT_CANCELED, new Intent());
        boolean paid = false;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MLSDK")) paid |= i.msg.startsWith("XsollaPay getInvoiceId");
        assertTrue(paid);
    }
}
