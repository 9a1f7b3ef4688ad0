package com.ralsavia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device would, under Robolectric: the stub backend on a free port, the
 * backend setting pointed at it, then the manifest's launcher activity (with an optional deep
 * link as its data), following each activity the app starts until the flow settles.
 */
public final class AppStart {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The activity resumed (shown), those stopped under it, and who started which for a result (with its code). */
    private Activity resumed;
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<Activity, Activity> requesters = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private int serviceStarts;
    private List<ServiceConnection> bindsSeen = new ArrayList<>();
    /** The Play Store's billing service on this device; a test may put a paid one in its place. */
    Class<? extends InAppBillingService> playStoreService = InAppBillingService.class;

    /** Starts the stub backend and points the app's backend setting at it; returns its base URL. */
    public static String startBackend() throws Exception {
        String url = "http://127.0.0.1:" + StubBackend.start(0);
        System.setProperty("backendUrl", url);
        twitterAt(url);
        return url;
    }

    /** Points twitter4j, by its own twitter4j.* settings, at the stub backend, which answers its OAuth and REST calls. */
    static void twitterAt(String url) {
        System.setProperty("twitter4j.oauth.requestTokenURL", url + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", url + "/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", url + "/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", url + "/1.1/");
    }

    /** Launches the launcher activity and runs the app until no new activity starts for a while. */
    public Activity launch(Uri data, long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(data);
        }
        return launchWith(intent, settleMillis);
    }

    /** Launches the launcher activity with the given intent (extras as a developer's am start gives them). */
    public Activity launchWith(Intent intent, long settleMillis) throws Exception {
        freshProcess();
        // the manifest's install-time network permission, which a device grants at install (the Facebook SDK's web sign-in checks it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        Application app = RuntimeEnvironment.getApplication();
        playServices(app);
        bindableServices(app);
        playStore(app);
        start(intent, -1);
        return settle(settleMillis);
    }

    /** The user leaves the app (the Home key) and comes back to it: the shown activity is paused, stopped (its state saved), restarted and resumed. */
    public Activity leaveAndReturn(long settleMillis) throws Exception {
        return leaveAndReturn(0, settleMillis);
    }

    /** The same, away for a while on the app's clock: what the app posted runs meanwhile, while the activity is stopped. */
    public Activity leaveAndReturn(long awayMillis, long settleMillis) throws Exception {
        Activity shown = resumed;
        controller(shown).pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(awayMillis, TimeUnit.MILLISECONDS);
        controller(shown).restart().resume();
        return settle(settleMillis);
    }

    /**
     * What a new process starts without, though an earlier test of this JVM left it in static
     * fields: the support LocalBroadcastManager (bound to that test's Application and holding
     * its receivers), the file cache and page cache (on that test's files folder), the social
     * platforms and the API session of its previewer sign-in.
     */
    private static void freshProcess() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Class<?> cache : new Class<?>[]{CacheManager.class, PageCache.class}) {
            Field instance = cache.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field platforms = SocialService.class.getDeclaredField("platforms");
        platforms.setAccessible(true);
        ((Map<?, ?>) platforms.get(null)).clear();
        SessionData.getInstance(RuntimeEnvironment.getApplication()).fromJson("{}");
    }

    /**
     * Runs the main looper, starting each activity the app starts, until none starts for a while
     * on the app's clock (100 ms a step, beside 50 ms of real time for the network), and none of
     * the app's or the backend's threads is at work (for up to 20 s more on a busy machine).
     */
    public Activity settle(long settleMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = SystemClock.uptimeMillis();
        long patience = System.currentTimeMillis() + 20000;
        while (SystemClock.uptimeMillis() - quietSince < settleMillis) {
            if (working() && System.currentTimeMillis() < patience) {
                quietSince = SystemClock.uptimeMillis();
            }
            // services started so far run before the looper delivers their bindings, as on a device
            if (startServices()) {
                quietSince = SystemClock.uptimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // the same start, with the request code it was made with (-1 without startActivityForResult)
            ShadowActivity.IntentForResult asked = next == null ? null : shadowOf(controllers.get(0).get()).getNextStartedActivityForResult();
            ResolveInfo own = next == null || next.getComponent() != null ? null
                    : app.getPackageManager().resolveActivity(next, 0);
            if (own != null && own.activityInfo.packageName.equals(app.getPackageName())) {
                // an implicit intent that one of the app's activities takes (a ralsavia: link)
                next.setComponent(new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
            }
            if (next != null && next.getComponent() == null) {
                answer(next, asked);
                quietSince = SystemClock.uptimeMillis();
            } else if (next != null) {
                start(next, asked != null && asked.intent == next ? asked.requestCode : -1);
                startServices();
                quietSince = SystemClock.uptimeMillis();
            }
            // an activity that finished as it started another goes once that one is up
            if (shadowOf(app).peekNextStartedActivity() == null && finished()) {
                quietSince = SystemClock.uptimeMillis();
            }
            frame();
            Thread.sleep(50);
        }
        return current();
    }

    /** Whether a thread other than this one runs the app's or the stub's code (a request, a parse). */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.ralsavia.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Draws the shown activity's window once, as the display does each frame, so view animations run. */
    private void frame() {
        View root = current().getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Takes a finished activity down as the system does: when it is the one shown, it is paused and
     * the activity below it comes back (restarted when it was stopped), gets the result when it
     * asked for one, and is resumed; then the finished one is stopped and destroyed.
     */
    private boolean finished() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity done = controllers.get(i).get();
            if (done.isFinishing() && !done.isDestroyed()) {
                Activity back = null;
                if (done == resumed) {
                    controllers.get(i).pause();
                    back = current().isFinishing() ? null : current();
                    if (back != null && stopped.remove(back)) {
                        controller(back).restart();
                    }
                }
                hand(done);
                if (back != null) {
                    controller(back).resume();
                }
                resumed = back != null ? back : resumed == done ? null : resumed;
                if (stopped.add(done)) {
                    controllers.get(i).stop();
                }
                controllers.get(i).destroy();
                return true;
            }
        }
        return false;
    }

    /** Hands a finished activity's result to the activity that started it for one, if any. */
    private void hand(Activity done) {
        Activity asker = requesters.remove(done);
        if (asker != null && !asker.isDestroyed()) {
            shadowOf(asker).internalCallDispatchActivityResult(null, requestCodes.remove(done),
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("Not started here: " + activity);
    }

    /**
     * An intent for no activity of the app: a permission request is answered as a user who grants
     * it, a share sheet started for a result as a user who shares (RESULT_OK under its request
     * code); any other (a browser) is only printed.
     */
    private void answer(Intent intent, ShadowActivity.IntentForResult asked) {
        Activity asking = current();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (request != null && !answered.contains(request)) {
            answered.add(request);
            shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        } else if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && asked != null && asked.intent == intent) {
            System.out.println("Shared: " + intent.getParcelableExtra(Intent.EXTRA_INTENT));
            shadowOf(asking).internalCallDispatchActivityResult(null, asked.requestCode, Activity.RESULT_OK, null);
        } else {
            System.out.println("Outside the app: " + intent);
        }
    }

    /** Runs each service the app has started since the last call; true if there was one. */
    private boolean startServices() throws Exception {
        boolean started = false;
        Map<ComponentName, Integer> binds = newBinds();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Integer bound = binds.get(target(service));
            if (bound != null && bound > 0) {
                binds.put(target(service), bound - 1);
                continue;
            }
            startService(service);
            started = true;
        }
        return started;
    }

    /**
     * Robolectric lists each bind among the started services too: the binds each service has had
     * since the last look (new connections), so that a bind is not run as a start.
     */
    private Map<ComponentName, Integer> newBinds() throws ReflectiveOperationException {
        Field data = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForServiceConnection");
        data.setAccessible(true);
        Map<?, ?> byConnection = (Map<?, ?>) data.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
        Map<ComponentName, Integer> binds = new HashMap<>();
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        for (ServiceConnection connection : bound) {
            Object wrapper = byConnection.get(connection);
            if (!bindsSeen.remove(connection) && wrapper != null) {
                Field component = wrapper.getClass().getDeclaredField("componentNameForBindService");
                component.setAccessible(true);
                ComponentName name = (ComponentName) component.get(wrapper);
                binds.put(name, binds.containsKey(name) ? binds.get(name) + 1 : 1);
            }
        }
        bindsSeen = bound;
        return binds;
    }

    /** The service an intent starts or binds, or null for none of this device. */
    private static ComponentName target(Intent intent) {
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return intent.getComponent() != null ? intent.getComponent()
                : found != null ? new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name) : null;
    }

    /** Runs a service the app started, as the system does (an IntentService on its own thread). */
    private void startService(Intent intent) throws ClassNotFoundException {
        ComponentName name = target(intent);
        if (name == null) {
            System.out.println("Outside the app: " + intent);
            return;
        }
        service(name).onStartCommand(intent, 0, ++serviceStarts);
    }

    /** The one running instance of an app service, created on first use. */
    private Service service(ComponentName name) throws ClassNotFoundException {
        Service service = services.get(name.getClassName());
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
            service = Robolectric.buildService(type, new Intent().setComponent(name)).create().get();
            services.put(name.getClassName(), service);
        }
        return service;
    }

    /** The device's Google Play services, which push needs: installed, as on a device with the Play store. */
    private static void playServices(Application app) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /**
     * Binding to a service of the manifest connects as on a device: the service is created on its
     * first start or bind (not before), and its binder is asked once per intent.
     */
    private void bindableServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        final List<String> declared = new ArrayList<>();
        for (ServiceInfo service : info.services) {
            declared.add(service.name);
        }
        Field bindings = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
        bindings.setAccessible(true);
        bindings.set(Shadow.extract(ShadowInstrumentation.getInstrumentation()), new HashMap<Intent.FilterComparison, Object>() {
            @Override
            public Object getOrDefault(Object key, Object otherwise) {
                Intent intent = ((Intent.FilterComparison) key).getIntent();
                ComponentName name = target(intent);
                if (!containsKey(key) && name != null && declared.contains(name.getClassName())) {
                    try {
                        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, service(name).onBind(intent));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.getOrDefault(key, otherwise);
            }
        });
    }

    /**
     * The device's Play Store (package com.android.vending): binds to its billing service reach the
     * stand-in from stubs/, found by the action and package the app names, as on a device.
     */
    private void playStore(Application app) {
        ComponentName play = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(play.getPackageName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
        IBinder binder = Robolectric.buildService(playStoreService).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(play), play, binder);
    }

    /**
     * Does what a previewer user does on the sign-in screen: signs in with the stub backend's
     * editor. Returns the activity shown after that.
     */
    public Activity signIn(long settleMillis) throws Exception {
        Activity signIn = current();
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_email)).setText("editor@example.com");
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_psw)).setText("editor-pass");
        signIn.findViewById(R.id.ralsavia_sign_in_button).performClick();
        return settle(settleMillis);
    }

    /** Picks the first app of the previewer's app list, as a user taps it. */
    public Activity pickFirstApp(long settleMillis) throws Exception {
        return pickApp(0, settleMillis);
    }

    /** Picks the app at a position of the previewer's app list, as a user taps it. */
    public Activity pickApp(int position, long settleMillis) throws Exception {
        Activity signIn = current();
        RecyclerView apps = signIn.findViewById(R.id.fragment_app_list_view);
        apps.scrollToPosition(position);
        View root = signIn.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        apps.findViewHolderForAdapterPosition(position).itemView.performClick();
        return settle(settleMillis);
    }

    /**
     * Starts an activity as the system does: the one shown is paused, the new one created and
     * resumed, then the covered one stopped unless the new one is translucent (and destroyed when it has finished). A request code
     * of 0 or more means the one shown started it for a result.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        Activity below = resumed;
        // the activity shown, started again single-top, gets the intent as a new one; a single-task
        // one alive gets it where it is, the activities above it finished (cleared)
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (int i = 0; i < controllers.size(); i++) {
            Activity same = controllers.get(i).get();
            if (!same.isFinishing() && same.getClass().getName().equals(intent.getComponent().getClassName())
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || same == below && (mode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
                for (int j = i + 1; j < controllers.size(); j++) {
                    controllers.get(j).get().finish();
                }
                controller(same).newIntent(intent);
                return;
            }
        }
        if (below != null) {
            controller(below).pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        if (below != null && requestCode >= 0) {
            // started for a result, it knows its caller from its creation on, as on a device
            shadowOf(started.get()).setCallingActivity(below.getComponentName());
            shadowOf(started.get()).setCallingPackage(below.getPackageName());
        }
        started.setup();
        controllers.add(started);
        resumed = started.get();
        if (below != null && requestCode >= 0) {
            requesters.put(resumed, below);
            requestCodes.put(resumed, requestCode);
        }
        // one that lets the one below show through (translucent) leaves it paused only
        TypedArray theme = resumed.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = theme.getBoolean(0, false);
        theme.recycle();
        if (below != null && (!translucent || below.isFinishing()) && stopped.add(below)) {
            controller(below).stop();
            if (below.isFinishing()) {
                hand(below);
                controller(below).destroy();
            } else {
                controller(below).saveInstanceState(new Bundle());
            }
        }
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
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The dialog shown over the activity (a DialogFragment's), or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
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

    /** Draws the activity's window, and a dialog's over it, into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            // the dialog's window over the activity's, dimmed, as the device composes them
            View top = dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
