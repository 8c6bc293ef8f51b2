package com.selvirix.ledong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.meldalix.trainee.R;
import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.common.CityApi;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.HttpTools;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Test helper: the stand-in server, the system's part in starting activities, waiting for replies. */
public final class App {
    private App() {}

    /**
     * Starts a fresh stand-in server and points the app at it; the session starts empty, and
     * BaseApi remembers no request of an earlier test (its ring is static).
     */
    public static StandInServer server() {
        StandInServer server = StandInServer.start(0);
        System.setProperty("standin.server", server.url());
        HttpTools.getInstance().clearCookies();
        freshProcess();
        return server;
    }

    /**
     * As in a new process of the app: BaseApi's static ring of recent requests is empty and the
     * city, sport and zone dictionaries are not loaded yet.
     */
    public static void freshProcess() {
        try {
            Field ring = BaseApi.class.getDeclaredField("prevUrl");
            ring.setAccessible(true);
            java.util.Arrays.fill((String[]) ring.get(null), "");
            Field cities = CityApi.class.getDeclaredField("isCityInited");
            cities.setAccessible(true);
            cities.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        GlobalController.SportTypes.arrType = new String[0];
        GlobalController.SportTypes.types = new Integer[0];
        GlobalController.mZone = null;
    }

    /** Runs the main looper until no request is under way and nothing is left to run (30 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean busy() {
        try {
            Field f = HttpUtils.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
            return pool.getTaskCount() > pool.getCompletedTaskCount()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity an intent names, as the system would, and waits for its first replies. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app asked for last, or null. */
    public static Intent started() {
        Intent next = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) next = i;
        }
        return next;
    }

    /** Follows the app's last started activity, failing unless it is of the given class. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent next = started();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + next);
        }
        return cls.cast(launch(next));
    }

    /**
     * Starts the app at its launcher activity, past the first-run guide, and logs in on the login
     * screen as a person would; returns the home screen.
     */
    public static HomeActivity home(String tel, String password) {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(tel);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return follow(HomeActivity.class);
    }

    /** Starts the app at its launcher activity (the guide already seen) and follows it to the login screen. */
    public static LoginActivity startToLogin() {
        SharePreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FIRST", true);
        launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return follow(LoginActivity.class);
    }

    /** The first view under root showing the given text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
