/*
 * Describes the phone as Build.MODEL, the word Android, then the release, e.g. "Pixel 7 Android
 * 14".
 */
package pub;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {
    public DeviceInfo(Context context) {
    }

    public String getInfo() {
        return Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
