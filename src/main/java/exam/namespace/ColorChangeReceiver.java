/*
 * Keeps one runtest screen and calls its applyColors for every broadcast delivered, ignoring the
 * intent, so only the registration's filter decides when it runs.
 */
package exam.namespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-applies AppConfig's colours to the test screen on a color_change broadcast.
 */
class ColorChangeReceiver extends BroadcastReceiver {
    final runtest activity;

    ColorChangeReceiver(runtest activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyColors();
    }
}
