/*
 * Bound to the main looper whatever thread builds it, so the worker's posts reach runtest's views
 * on the UI thread.
 */
package exam.namespace;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the environment test's log on the UI thread; the final message (what=0) also ends the
 * progress dialog and enables the button again.
 */
class ResultHandler extends Handler {
    final runtest activity;

    ResultHandler(runtest activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.textView_runtest_jg.setText((String) msg.obj);
        // Other what values only replace the log text; nothing here re-enables the button for
        // them.
        if (msg.what == 0) {
            activity.onProgressDone(msg.what);
            activity.button_runtest.setEnabled(true);
        }
    }
}
