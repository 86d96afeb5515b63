/*
 * Drives an Android engine activity under Robolectric from a script of tab-separated lines, acting
 * both as the user and as the system that opens and closes activities. run() restores saved
 * preferences, starts the server, opens the engine and feeds each line to step(). After every
 * line, settle() idles the main looper and calls screens(), which opens newly started activities,
 * tears down finished ones and hands their results back. The stack list is the shared state: its
 * last entry is the visible screen that find(), Back and permission() act on. open() must run
 * before run(String...), because it sets both engine and app.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import Common.EngineActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Plays the game engine: opens Common.EngineActivity against the local server stand-in, then runs the
 * command file (-Dcommands=..., default example/commands.txt) line by line, tab-separated:
 * {@code Name<TAB>param} goes to SDKDelegate.callMethodCallback; Type, Click, Dialog, Permission and Back
 * act like a user. Every activity the SDK starts is opened; results go back to the activity on top when
 * it was started. Device storage and the server's data stay in target/example-device between runs.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    /**
     * Holds the persisted shared_prefs files and server.json; it is read at the start of a run and
     * written back at the end.
     */
    private static final File DEVICE = new File("target/example-device");

    /**
     * One opened activity: the intent it was started with, its request code (-1 for the engine, so
     * it never returns a result) and the activity that was on top when it started, which receives
     * that result.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        /**
         * True once the screen has been paused and stopped because another opened above it;
         * screens() resumes it and clears the flag when it is on top again.
         */
        boolean covered;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
            System.out.println("[screen] " + controller.get().getClass().getSimpleName() + " opened");
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /**
     * Compared by identity, so each request object is answered once, even if a later request
     * carries equal contents.
     */
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private Application app;
    public ActivityController<EngineActivity> engine;
    /**
     * The wall-clock time, in ms, that settle() must see without any activity before it returns.
     */
    public long quietMillis = 1000;
    /**
     * Index into the SDKDelegate log lines already printed; it lasts across settle() calls, so
     * each line prints once.
     */
    private int logsShown;

    @Test
    public void run() throws Exception {
        // The parent of any preferences file is the directory where the app keeps its
        // shared_prefs, so saved files land where the app reads them.
        File prefs = RuntimeEnvironment.getApplication().getSharedPreferencesPath("any").getParentFile();
        copy(new File(DEVICE, "shared_prefs"), prefs);
        SdkServer server = SdkServer.start(new File("src/main/assets/mlsdk.properties"), new File(DEVICE, "server.json"));
        try {
            open();
            File commands = new File(System.getProperty("commands", "example/commands.txt"));
            for (String line : Files.readAllLines(commands.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines and lines starting with # are skipped.
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                System.out.println("[example] " + line.replace('\t', ' '));
                run(line);
            }
        } finally {
            server.stop();
            // Waits for pending asynchronous preference writes, so the files copied back are
            // complete.
            QueuedWork.waitToFinish();
            copy(prefs, new File(DEVICE, "shared_prefs"));
        }
    }

    /** Opens the engine's activity, which starts SDKDelegate and so SDKInit. */
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the engine is live
        // before any command runs.
        engine = Robolectric.buildActivity(EngineActivity.class).setup();
        stack.add(new Screen(engine, null, -1, null));
        settle();
    }

    /** Runs command lines (fields tab-separated), settling after each. */
    public void run(String... lines) throws Exception {
        for (String line : lines) {
            // The -1 limit keeps trailing empty fields, so "Type\tname\t" still splits into three
            // fields.
            step(engine.get(), line.split("\t", -1));
            settle();
        }
    }

    /** The activity on top, the one a person sees. */
    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void step(EngineActivity engine, String[] c) {
        // A missing parameter becomes "", which is what callMethodCallback receives for a bare
        // name.
        String arg = c.length > 1 ? c[1] : "";
        switch (c[0]) {
            case "Type": {
                View v = find(arg);
                // Any {code} in the typed text is replaced with the string form of
                // SdkServer.lastCode(null); a view that isn't a TextView is reported, not typed
                // into.
                if (v instanceof TextView) ((TextView) v).setText((c.length > 2 ? c[2] : "").replace("{code}", String.valueOf(SdkServer.lastCode(null))));
                else System.out.println("[example] no text field " + arg);
                break;
            }
            case "Click": {
                View v = find(arg);
                if (v != null) v.performClick();
                else System.out.println("[example] nothing to click: " + arg);
                break;
            }
            case "Dialog": {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // "positive" and "negative" pick those buttons; any other word picks the neutral
                // button.
                int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                        : arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                if (d != null && d.isShowing() && d.getButton(which) != null) d.getButton(which).performClick();
                else System.out.println("[example] no dialog with a " + arg + " button");
                break;
            }
            case "Permission":
                permission(arg.equals("grant"));
                break;
            case "Back":
                // The activity only marks itself finishing here; screens() notices this during the
                // following settle and closes it.
                if (!stack.isEmpty()) top().onBackPressed();
                break;
            default:
                // Any other first field is a method name for the engine's delegate.
                engine.delegate.callMethodCallback(c[0], arg);
        }
    }

    /** Idles the main looper (advancing its clock) until nothing new happened for about a second and no task is due within 3 s. */
    public void settle() throws Exception {
        long start = System.currentTimeMillis(), quiet = start;
        // Starting at -1 makes the first pass count as busy, so settle() never returns before at
        // least a full quiet window.
        int logs = -1;
        // Stops after quietMillis without change, or after 10 s of wall time in any case.
        while (System.currentTimeMillis() - quiet < quietMillis && System.currentTimeMillis() - start < 10000) {
            ShadowLooper main = shadowOf(getMainLooper());
            boolean busy = !main.isIdle();
            // Each pass advances the looper clock by 100 ms and runs whatever falls due in that
            // time.
            main.idleFor(Duration.ofMillis(100));
            Duration next = main.getNextScheduledTaskTime();
            // A zero Duration means nothing is scheduled; a task due within 3 s keeps the loop
            // busy until the 100 ms steps reach it. For example, a task due 2000 ms ahead runs
            // after about 20 passes.
            busy |= !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 3000;
            int n = ShadowLog.getLogs().size();
            busy |= n != logs;
            logs = n;
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("SDKDelegate");
            // Prints SDKDelegate log lines that are new since the last pass.
            for (; logsShown < items.size(); logsShown++) System.out.println("[log] " + items.get(logsShown).msg);
            busy |= screens();
            if (busy) quiet = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    /** Opens what was started, closes what finished and hands results back; true when anything changed. */
    private boolean screens() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Each request is inserted at the front, so the list holds them in the reverse of the
        // order in which they were handed out.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, s);
        shadowOf(app).clearNextStartedActivities();
        boolean changed = !started.isEmpty();
        for (ShadowActivity.IntentForResult s : started) {
            // An intent with no component names no class to build, so it is only reported.
            if (s.intent.getComponent() == null) {
                System.out.println("[screen] outside the app: " + s.intent);
                continue;
            }
            Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // Only the first new screen in a pass pauses the old top; after that, each newly added
            // screen is the uncovered caller, so it is stopped before the next opens above it.
            if (caller != null && !caller.covered) {
                caller.controller.pause().stop();
                caller.covered = true;
            }
            Class<? extends Activity> cls = Class.forName(s.intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The caller recorded is the top screen at this moment, which is the activity that
            // will receive the result later.
            stack.add(new Screen(Robolectric.buildActivity(cls, s.intent).setup(), s.intent, s.requestCode, caller == null ? null : caller.controller.get()));
        }
        List<Screen> results = new ArrayList<>();
        // Iterates over a copy because finished screens are removed from stack inside the loop.
        for (Screen s : new ArrayList<>(stack)) {
            Activity a = s.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            stack.remove(s);
            changed = true;
            // A screen still showing is paused and stopped first, so destroy follows the normal
            // pause, stop, destroy order; a covered one is already stopped.
            if (!a.isDestroyed()) (s.covered ? s.controller : s.controller.pause().stop()).destroy();
            System.out.println("[screen] " + a.getClass().getSimpleName() + " closed");
            // Only screens opened for a result (request code 0 or more) hand one back; the
            // engine's -1 never does.
            if (s.requestCode >= 0) results.add(s);
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The uncovered top is restarted before results arrive and resumed after them, matching
        // Android's order of restart, result and then resume.
        if (top != null && top.covered) top.controller.restart();
        for (Screen s : results) {
            for (Screen live : stack) {
                if (live.controller.get() == s.caller) {
                    ShadowActivity done = shadowOf(s.controller.get());
                    // The original start intent identifies the request to receiveResult; results
                    // whose caller has already left the stack are dropped.
                    shadowOf(s.caller).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
                }
            }
        }
        if (top != null && top.covered) {
            top.controller.resume();
            top.covered = false;
        }
        return changed;
    }

    /** Answers the newest unanswered permission request of any live activity. */
    private void permission(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // Skips activities with no request and requests already answered, moving down the
            // stack from the top.
            if (r == null || !answered.add(r)) continue;
            int[] results = new int[r.requestedPermissions.length];
            // Every requested permission gets the same answer; for example, denying a
            // two-permission request gives {DENIED, DENIED}.
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
            else shadowOf(app).denyPermissions(r.requestedPermissions);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Delivers the answer as the result of the platform's request-permissions intent,
            // carrying the names and per-permission results that onRequestPermissionsResult reads.
            shadowOf(a).receiveResult(a.getPackageManager().buildRequestPermissionsIntent(r.requestedPermissions), Activity.RESULT_OK, answer);
            return;
        }
        System.out.println("[example] no permission request to answer");
    }

    /** A view by id name, else a shown text view with exactly that text: in the latest dialog, then the top screen. */
    public View find(String name) {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        // getIdentifier returns 0 when no such id exists, and then only the text search is used.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            // The latest showing dialog is searched before the top screen, so a dialog button wins
            // over screen text with the same name.
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, name);
            if (v != null) return v;
        }
        return null;
    }

    private static View byText(View v, String text) {
        // Depth-first search; matches only shown text views whose text is exactly equal, case
        // included.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void copy(File from, File to) throws Exception {
        // listFiles gives null when the source directory doesn't exist, as on a first run, so
        // nothing is copied.
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        // Copies only the top-level entries and overwrites files already at the target.
        for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
