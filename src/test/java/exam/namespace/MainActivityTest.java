/*
 * Checks the tab window started from the real launcher: the test tab's colours and title, the back
 * key's return to the home tab, the colour broadcast, and the settings upload after an environment
 * test.
 */
package exam.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pub.AppConfig;
import shgzz.kaoshi.namespace.R;
import stubs.ExamServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Colours are compared as parsed ints; the layout's background has to be a ColorDrawable or
     * the cast fails.
     */
    static void assertColours(runtest t) {
        assertEquals(Color.parseColor(AppConfig.backgroundColor),
                ((ColorDrawable) t.findViewById(R.id.linearLayout_runtest).getBackground()).getColor());
        assertEquals(Color.parseColor(AppConfig.buttonTextColor), t.button_runtest.getCurrentTextColor());
        assertEquals(Color.parseColor(AppConfig.textColor), t.textView_runtest_jg.getCurrentTextColor());
    }

    static void back(runtest t) {
        // dispatchKeyEvent returns true only if the back key was handled; idling then lets the tab
        // switch and the title broadcast take effect.
        assertTrue(t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHost.idle();
    }

    @Test
    public void openingTheTestTabSetsTitleAndColours() throws Exception {
        MainActivity main = AppHost.startApp();
        assertColours(AppHost.openTestTab(main, AppHost.DEVICE_ID));
        assertEquals("环境测试", main.getTitle().toString());
    }

    @Test
    public void backKeyShowsHomeTabAndClearsTitle() throws Exception {
        MainActivity main = AppHost.startApp();
        back(AppHost.openTestTab(main, AppHost.DEVICE_ID));
        assertEquals("首页", MainActivity.tabHost.getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof games);
        assertEquals("", main.getTitle().toString());
    }

    @Test
    public void colourChangeBroadcastReappliesColours() throws Exception {
        runtest t = AppHost.openTestTab(AppHost.startApp(), AppHost.DEVICE_ID);
        // Changing these strings alone leaves the views as they are; only the broadcast makes the
        // screen apply them.
        AppConfig.backgroundColor = "#1E3A5F";
        AppConfig.buttonTextColor = "#FFEB3B";
        AppConfig.textColor = "#FAFAFA";
        t.sendBroadcast(new Intent("color_change"));
        AppHost.idle();
        assertColours(t);
    }

    @Test
    public void homeTabUploadsSettingsToTheServerTheTestChose() throws Exception {
        // Port 0 picks a free port; mode null answers every check with success.
        ExamServer server = new ExamServer(0, null);
        AppConfig.userId = "42";
        AppConfig.columnId = "3";
        AppConfig.screen = 2;
        AppConfig.nickname = "小明";
        runtest t = AppHost.openTestTab(AppHost.startApp(), AppHost.DEVICE_ID);
        // Set after startApp, which points every URL at a closed port, so server 3 is the only one
        // that answers.
        AppConfig.serverUrl3 = server.url();
        t.button_runtest.performClick();
        AppHost.verdict(t);
        // Back shows the home tab, whose onResume starts the upload thread.
        back(t);
        for (int i = 0; i < 100 && server.settings(AppHost.DEVICE_ID) == null; i++)
            Thread.sleep(100);
        // The stub stores the form minus users, so this map is exactly what the app posted besides
        // the user key.
        assertEquals(Map.of("usersid", "42", "lanmu_id", "3", "sceen", "2", "nickname", "小明", "sys", "android"),
                server.settings(AppHost.DEVICE_ID));
        server.stop();
    }
}
