/*
 * Startup helpers over AppConfig: init fills userName and dataPath, which isSupported and
 * saveBitmap then read, so init has to run first.
 */
package pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileOutputStream;

public class AppUtil {
    public static void log(int level, String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Reads the phone's device id into userName ("" without one) and sets the data folder. */
    public static void init(Context context) {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Without phone-state permission getDeviceId throws SecurityException; id then stays
            // null and becomes "" below.
            log(1, "init()", "无权读取设备号");
        }
        AppConfig.userName = id == null ? "" : id;
        AppConfig.dataPath = Environment.getExternalStorageDirectory() + "/kaoshi/";
    }

    /** A device id of only zeros comes from a phone the app cannot run on. */
    public static boolean isSupported() {
        // matches needs the whole id to be zeros: "000" gives false, while "" and "8600" give
        // true.
        return !AppConfig.userName.matches("0+");
    }

    public static boolean saveBitmap(String name, Bitmap bitmap) {
        // The kaoshi folder is not created here; if it is missing, opening the file throws and the
        // method returns false.
        try (FileOutputStream out = new FileOutputStream(AppConfig.dataPath + name)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            log(1, "saveBitmap()", e.toString());
            return false;
        }
    }
}
