/*
 * Plain mutable statics, read and written from the UI thread and worker threads without locking,
 * so each screen sees whatever the last writer left.
 */
package pub;

/** The app's settings, shared by all screens. */
public class AppConfig {
    // The exam servers (题库服务器), placeholders; each ends in "/".
    public static String serverUrl1 = "http://server1.exam.example/";
    public static String serverUrl2 = "http://server2.exam.example/";
    public static String serverUrl3 = "http://server3.exam.example/";
    public static String serverUrl4 = "http://server4.exam.example/";
    public static String emergencyServerUrl = "http://emergency.exam.example/";
    /**
     * Takes serverUrl1's value once at class load; reassigning serverUrl1 later does not change
     * serverUrl.
     */
    public static String serverUrl = serverUrl1;
    // 0: no server chosen yet, 1: chosen, 2: emergency server started
    public static int serverState = 0;

    public static String userName = "";
    public static String userId = "";
    public static String columnId = "";
    public static String nickname = "";
    public static int screen = 0;

    public static String currentPage = "";
    public static String deviceInfo = "";
    public static String dataPath = "";
    public static String version = "1.0";

    /**
     * A drawable resource id, unlike the colour strings below, which the tests read with
     * Color.parseColor, e.g. "#000000".
     */
    public static int buttonBackground = android.R.drawable.btn_default;
    public static String buttonTextColor = "#000000";
    public static String textColor = "#000000";
    public static String backgroundColor = "#FFFFFF";
}
