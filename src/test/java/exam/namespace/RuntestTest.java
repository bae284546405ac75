/*
 * Drives the environment test against local stub servers: a full run's log and chosen server, the
 * error codes for a missing or all-zero device id, and checkServer's replies on their own.
 */
package exam.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pub.AppConfig;
import stubs.ExamServer;

@RunWith(RobolectricTestRunner.class)
public class RuntestTest {
    @Test
    public void environmentTestReportsEachCheckAndChoosesTheAnsweringServer() throws Exception {
        // Mode null answers every check with success; standby makes the emergency server report
        // that it is standing by.
        ExamServer server = new ExamServer(0, null), emergency = new ExamServer(0, "standby");
        runtest t = AppHost.openTestTab(AppHost.startApp(), AppHost.DEVICE_ID);
        AppConfig.serverUrl2 = server.url();
        AppConfig.emergencyServerUrl = emergency.url();

        t.button_runtest.performClick();
        // Checked right after the click, before any idle lets the worker's handler messages
        // arrive.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在测试中...", shadowOf(dialog).getMessage().toString());
        assertFalse(t.button_runtest.isEnabled());

        String log = AppHost.verdict(t);
        assertTrue(log, log.contains("运行权限 ok"));
        assertTrue(log, log.contains("访问互联网失败"));
        // Every main server is tried in turn even after one answers, each line with two leading
        // spaces and ending in \r\n.
        assertTrue(log, log.contains("服务器1 连接失败 not\r\n  服务器2 连接成功 ok\r\n  服务器3 连接失败 not"));
        assertTrue(log, log.contains("主服务器正常，应急服务器待命 ok"));
        assertTrue(log, log.contains("结果：测试未能完全通过，请检查手机连接互联网情况"));
        // Internet access failed in this run, giving 205; each code is followed by a dot and the
        // list ends in \r\n.
        assertTrue(log, log.contains("错误代码=205.\r\n"));
        assertFalse(dialog.isShowing());
        assertTrue(t.button_runtest.isEnabled());
        // The run leaves serverUrl at the one server that answered.
        assertEquals(server.url(), AppConfig.serverUrl);
        server.stop();
        emergency.stop();
    }

    @Test
    public void deviceIdDecidesPermissionAndSupport() throws Exception {
        runtest t = AppHost.openTestTab(AppHost.startApp(), null);
        t.button_runtest.performClick();
        String log = AppHost.verdict(t);
        assertTrue(log, log.contains("错误代码=101.205.206.\r\n"));
        assertTrue(log, log.contains("请检查手机连接互联网情况"));

        t = AppHost.openTestTab(AppHost.startApp(), "000000000000000");
        t.button_runtest.performClick();
        log = AppHost.verdict(t);
        assertTrue(log, log.contains("本软件不支持您的手机"));
        // An all-zero id fails isSupported instead, giving 102 in place of 101 and a different
        // closing advice.
        assertTrue(log, log.contains("错误代码=102.205.206.\r\n"));
        assertTrue(log, log.contains("结果：测试未能完全通过，请重启软件或重启手机！not"));
    }

    @Test
    public void checkServerRepliesSetTheServerState() throws Exception {
        ExamServer server = new ExamServer(0, null), down = new ExamServer(0, "down");
        AppHost.startApp();
        String closed = AppConfig.serverUrl;
        // Index 5 labels the emergency server; its "down" reply sets serverState to 2.
        assertEquals("  主服务器异常，应急服务器启动 ok\r\n", runtest.checkServer(down.url(), 5));
        assertEquals(2, AppConfig.serverState);
        assertEquals("  服务器1 连接成功 ok\r\n", runtest.checkServer(server.url(), 1));
        // A successful checkServer alone leaves serverUrl unchanged; the full run is what moves
        // it.
        assertEquals(closed, AppConfig.serverUrl);
        assertEquals("  应急服务器异常 not\r\n", runtest.checkServer(closed, 5));
        server.stop();
        down.stop();
    }
}
