/*
 * Starts a new upload thread on every resume, so each return to this tab uploads again.
 */
package exam.namespace;

import android.app.Activity;

/**
 * The home tab (首页). Each time it shows, the user's settings are uploaded on their own thread.
 */
public class games extends Activity {
    @Override
    public void onResume() {
        super.onResume();
        new Thread(new SettingUploadTask(this)).start();
    }
}
