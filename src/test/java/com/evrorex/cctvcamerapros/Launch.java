/*
 * Runs the app without a device from a plain main method. main passes the activity choice as a
 * system property and runs the Native test class through JUnit, then reruns with Legacy graphics
 * if that fails. Each run's one test starts the local API server on the port of the app's
 * configured API base. It then walks the chain of activities the app starts, prints the visible
 * texts of the last one and, under native graphics only, draws that window to a PNG. The server
 * and Firebase instances are torn down in a finally block, so a failed run leaves neither behind.
 */
package com.evrorex.cctvcamerapros;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import apiserver.ApiServer;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: runs the app in Robolectric with the API stand-in (stubs/apiserver) on this
 * machine, starts the launcher activity (or the activity class named as the first argument, or
 * by -Dactivity=...),
 * follows the activities it starts, prints the texts of the visible views of the last one and saves
 * target/screen.png (NATIVE graphics; texts only where the native runtime is missing).
 */
public class Launch {
    public static void main(String[] args) {
        // Set before runClasses so the Robolectric runner already sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // a system property, since Robolectric loads the test classes anew
        if (args.length > 0) System.setProperty("activity", args[0]);
        // The Native result decides whether a second run happens; only the first failure's trace
        // is printed before falling back.
        Result r = JUnitCore.runClasses(Native.class);
        if (!r.wasSuccessful()) {
            System.err.println("NATIVE graphics failed: " + r.getFailures().get(0).getTrace());
            // r is replaced, so the exit code and the traces printed below describe the Legacy run
            // alone.
            r = JUnitCore.runClasses(Legacy.class);
        }
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit status 0 only when the last run passed; System.exit also ends the JVM even if the
        // app left threads running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The two subclasses differ only in graphics mode; show tests `this instanceof Native` to
     * decide whether a screenshot can be drawn.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) public static class Native extends Run {}
    @GraphicsMode(GraphicsMode.Mode.LEGACY) public static class Legacy extends Run {}

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public abstract static class Run {
        @Test public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            String activityName = System.getProperty("activity");
            // An explicit class name wins over the manifest; getLaunchIntentForPackage returns
            // null when no launcher activity is declared, hence the check below.
            Intent intent = activityName != null
                    ? new Intent().setClassName(app, activityName)
                    : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("The app has no launcher activity yet");
            ApiServer api = ApiServer.start(new File("stubs/apiserver/content"),
                    URI.create(app.getString(R.string.global_api_base)).getPort());
            try {
                show(intent, app);
            } finally {
                api.stop();
                // Firebase instances are process-wide, so they are cleared to let a later run in
                // the same JVM initialise Firebase again.
                FirebaseApp.clearInstancesForTest();
            }
        }

        void show(Intent intent, Application app) throws Exception {
            Activity a = null;
            while (intent != null) {
                // The component is never null here: the first intent names a class, and later ones
                // without a component are dropped at the end of the loop.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                a = Robolectric.buildActivity(cls, intent).setup().get();
                System.out.println("Started " + cls.getName());
                intent = null;
                // Up to 100 polls with 100 ms sleeps, about ten seconds, because an activity may
                // start its successor only after background work; each pass first drains the main
                // looper so posted work runs.
                for (int i = 0; i < 100 && intent == null; i++) { // the activity's work off the main thread
                    ShadowLooper.idleMainLooper();
                    intent = Shadows.shadowOf(app).getNextStartedActivity();
                    if (intent == null) Thread.sleep(100);
                }
                // Only starts of this app's own activities are followed; an implicit intent (no
                // component) or one for another package ends the chain, and the current activity
                // is the one shown.
                if (intent != null && !app.getPackageName().equals(intent.getComponent() != null
                        ? intent.getComponent().getPackageName() : null)) intent = null;
            }
            // a is set because the loop body always runs once, given the launch intent was checked
            // for null in launch.
            Class<?> cls = a.getClass();
            // Drained again so layout and pending posts finish before the size is read.
            ShadowLooper.idleMainLooper();
            View root = a.getWindow().getDecorView();
            System.out.println("Launched " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            print(root);
            if (this instanceof Native) {
                // createBitmap throws for a zero width or height, which fails the Native run and
                // so triggers the Legacy fallback.
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                // FileOutputStream does not create directories, so target must already exist.
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Saved target/screen.png");
            }
        }

        static void print(View v) {
            // Returning on a hidden view skips its whole subtree; a TextView with empty text
            // prints nothing, but a group's children are still visited.
            if (!v.isShown()) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
