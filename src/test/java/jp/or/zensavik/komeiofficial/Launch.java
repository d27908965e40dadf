/*
 * Starts the app's launcher activity under Robolectric and follows the chain of activities it
 * opens. The JUnit entry point, run(), first collects the manifest's requested permissions into
 * mManifestPermissions, then repeats build, runScreen and printScreen until no further activity is
 * started or MAX_SCREENS is reached. runScreen repeatedly advances the main looper and calls
 * answerPermissionRequest, which uses mAnswered so each permission request is answered once. Only
 * the last activity built is drawn into a PNG. main() lets the class be started as a plain program
 * through JUnitCore.
 */
package jp.or.zensavik.komeiofficial;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app: under Robolectric, starts the launcher activity, lets it run,
 * follows the activities it starts, answers its permission requests as a user who accepts them,
 * prints each screen's visible texts and saves a screenshot of the last one as
 * target/launch-screen.png. Run with main() (see the README's start command).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** How long one screen may keep working (network, delayed tasks) before it counts as settled. */
    private static final long SCREEN_MILLIS = 8000;
    /**
     * Caps the chain of followed activities, so two screens that keep starting each other stop
     * after six builds instead of looping forever.
     */
    private static final int MAX_SCREENS = 6;

    /**
     * Runs the test through JUnitCore instead of a build tool's test task, prints each failure's
     * stack trace, and exits with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Filled once in run() before the first screen is built; answerPermissionRequest grants only
     * names found here, compared with equals.
     */
    private final List<String> mManifestPermissions = new ArrayList<>();
    /**
     * Robolectric keeps returning the same last request object on every poll, so this reference
     * check stops one request from being answered again every 100 ms.
     */
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is null when the manifest declares none, hence the check that
        // follows.
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requested != null) {
            mManifestPermissions.addAll(Arrays.asList(requested));
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        Activity activity = null;
        // activity keeps the last screen built, which the screenshot uses; intent becomes null
        // when a screen starts nothing within SCREEN_MILLIS.
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            // asSubclass throws ClassCastException if the named component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = runScreen(activity);
            printScreen(activity);
        }
        if (activity != null) {
            saveScreenshot(activity, new File("target/launch-screen.png"));
        }
    }

    /** Lets the screen run until it starts another activity or its time is up; returns that activity's intent. */
    private Intent runScreen(Activity activity) throws Exception {
        // Wall-clock budget: each round advances the looper's clock by 100 ms and then sleeps 50
        // ms of real time so background threads can post results, which allows at most about 160
        // rounds in 8000 ms.
        long end = System.currentTimeMillis() + SCREEN_MILLIS;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward, so delayed posts such as a splash timer
            // actually run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answerPermissionRequest(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as implicit view actions, cannot be built as a
            // class here and are passed over.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Grants what the app asks for when the manifest declares it (a user cannot grant anything else). */
    private void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == mAnswered) {
            return;
        }
        mAnswered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (mManifestPermissions.contains(permission)) {
                shadowOf(activity.getApplication()).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        System.out.println("[permissions] " + Arrays.toString(request.requestedPermissions) + " -> " + Arrays.toString(results));
        // No system dialog exists under Robolectric, so the computed results go straight into the
        // activity's callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void printScreen(Activity activity) {
        System.out.println("=== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void printTexts(View view, String indent) {
        // isShown also checks every ancestor, so a hidden subtree is skipped at its root.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // Continuation lines of multi-line text get the same indent as the first line.
                System.out.println(indent + text.getText().toString().replace("\n", "\n" + indent));
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                System.out.println(indent + "(" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private void saveScreenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has never been laid out reports a size of 0; it is measured and laid
        // out at the display's exact pixel size so the bitmap has non-zero dimensions.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; FileOutputStream would fail otherwise.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
