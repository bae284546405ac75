/*
 * Sends the current user's settings (name, id, column id, screen value and nickname, tagged with
 * the Android platform) to the server's settings page and prints the reply. It is a Runnable, so
 * the blocking HTTP post can be handed to a background thread, and it reads all its values from
 * shared AppConfig fields when it runs.
 */
package exam.namespace;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pub.AppConfig;
import pub.AppUtil;
import pub.HttpClientUtil;

class SettingUploadTask implements Runnable {
    final games game;

    SettingUploadTask(games game) {
        this.game = game;
    }

    @Override
    public void run() {
        // AppConfig.serverUrl is the base address that runtest.checkServer replaces with the first
        // server that reported success. The upload therefore goes to whichever server the
        // connection test picked, and the base must end with a separator.
        String path = AppConfig.serverUrl + "kaoshi_setting_up.aspx";
        AppUtil.log(1, getClass().getMethods()[0].getName(), "path:" + path);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("users", AppConfig.userName));
            params.add(new BasicNameValuePair("usersid", AppConfig.userId));
            params.add(new BasicNameValuePair("lanmu_id", AppConfig.columnId));
            params.add(new BasicNameValuePair("sceen", AppConfig.screen+""));
            params.add(new BasicNameValuePair("nickname", AppConfig.nickname));
        params.add(new BasicNameValuePair("sys", "android"));
        // The reply is only printed and nothing checks it, so a failed upload goes unnoticed by
        // the caller.
        String reply = HttpClientUtil.post(path, params);
        System.out.println("设置：" + reply);
    }
}
