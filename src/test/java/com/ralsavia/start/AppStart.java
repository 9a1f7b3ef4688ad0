package com.ralsavia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would, under Robolectric: the stub backend on a free port, the
 * backend setting pointed at it, then the manifest's launcher activity (with an optional deep
 * link as its data), following each activity the app starts until the flow settles.
 */
public final class AppStart {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final java.util.Set<Activity> delivered = new java.util.HashSet<>();

    /** Starts the stub backend and points the app's backend setting at it; returns its base URL. */
    public static String startBackend() throws Exception {
        String url = "http://127.0.0.1:" + StubBackend.start(0);
        System.setProperty("backendUrl", url);
        return url;
    }

    /** Launches the launcher activity and runs the app until no new activity starts for a while. */
    public Activity launch(Uri data, long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(data);
        }
        start(intent);
        return settle(settleMillis);
    }

    /** Runs the main looper, starting each activity the app starts, until none starts for a while. */
    public Activity settle(long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < settleMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            }
            if (deliverResult()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return current();
    }

    /** Hands a finished activity's result to the activity below it, as the system does. */
    private boolean deliverResult() {
        for (int i = controllers.size() - 1; i > 0; i--) {
            Activity done = controllers.get(i).get();
            if (done.isFinishing() && delivered.add(done)) {
                shadowOf(controllers.get(i - 1).get()).receiveResult(done.getIntent(),
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                return true;
            }
        }
        return false;
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controllers.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return controllers.get(controllers.size() - 1).get();
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
