/*
 * Tests call startApp, then openTestTab, then click and wait with verdict; idle drives the paused
 * main looper that each of these steps relies on.
 */
package exam.namespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import java.net.ServerSocket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import pub.AppConfig;

/**
 * The tests' host: starts the app from the manifest's launcher, with real tabs (the shadows are
 * named in robolectric.properties; Robolectric's own only record tabs).
 */
public class AppHost {
    /**
     * These empty shadows replace Robolectric's recording ones, so the framework's own tab code
     * runs and tabs really start their activities.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // On SDK 35 starting a tab's activity otherwise fails on a null context.
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // False sends every intent down the ordinary activity path.
            return false;
        }
    }

    /**
     * Fifteen digits, neither empty nor all zeros, so the support check passes.
     */
    static final String DEVICE_ID = "861234567890123";

    /** Starts the launcher activity with the settings of a new process; all servers on a closed port. */
    static MainActivity startApp() throws Exception {
        // Port 0 gets a free port, which is closed again when the try ends, so every server URL
        // refuses connections at once.
        try (ServerSocket s = new ServerSocket(0)) {
            AppConfig.serverUrl1 = AppConfig.serverUrl2 = AppConfig.serverUrl3 = AppConfig.serverUrl4 =
                    AppConfig.emergencyServerUrl = AppConfig.serverUrl = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        AppConfig.serverState = 0;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume and makes the window visible, so the tabs exist when
        // this returns.
        return (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Opens the environment-test tab on a phone with this device id. */
    static runtest openTestTab(MainActivity main, String deviceId) {
        MainActivity.tabHost.setCurrentTabByTag("环境测试");
        idle();
        runtest t = (runtest) main.getLocalActivityManager().getCurrentActivity();
        // Set after the tab opens, so only device id reads made after this call see it.
        shadowOf(t.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
        return t;
    }

    static void idle() {
        // In paused looper mode posted work runs only when idled, so broadcasts and handler
        // messages wait for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the worker thread's verdict, and returns the log. */
    static String verdict(runtest t) throws InterruptedException {
        // Polls up to 300 times 100 ms, 30 s in all; the button comes back only with the what-0
        // message, and on timeout the log is returned as it stands.
        for (int i = 0; i < 300 && !t.button_runtest.isEnabled(); i++) {
            Thread.sleep(100);
            idle();
        }
        System.out.println(t.textView_runtest_jg.getText());
        return t.textView_runtest_jg.getText().toString();
    }
}
