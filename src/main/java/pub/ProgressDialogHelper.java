/*
 * A ProgressDialog made only through create; setMessageText passes the text straight to
 * setMessage.
 */
package pub;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper extends ProgressDialog {
    private ProgressDialogHelper(Context context) {
        super(context);
    }

    public static ProgressDialogHelper create(Context context) {
        return new ProgressDialogHelper(context);
    }

    public void setMessageText(String text) {
        setMessage(text);
    }
}
