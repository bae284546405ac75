/*
 * Adds the home and test tabs in onCreate and, from onCreate until onDestroy, sets the window
 * title from each change_titel broadcast's titel extra.
 */
package exam.namespace;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The app's start: a tab window with the home tab 首页 and the environment test. Pages set the
 * window title with the change_titel broadcast.
 */
public class MainActivity extends TabActivity {
    /**
     * Static, so code without the activity, such as the tests, can switch tabs; each onCreate
     * overwrites it with that window's host.
     */
    public static TabHost tabHost;

    private BroadcastReceiver changetitel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTitle(intent.getStringExtra("titel"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before addTab, because adding the first tab already starts that tab's page.
        registerReceiver(changetitel, new IntentFilter("change_titel"));
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("首页").setIndicator("首页")
                .setContent(new Intent(this, games.class)));
        tabHost.addTab(tabHost.newTabSpec("环境测试").setIndicator("环境测试")
                .setContent(new Intent(this, runtest.class)));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(changetitel);
        super.onDestroy();
    }
}
