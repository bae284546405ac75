/*
 * Runs the environment test screen, which checks write access, general internet access and each
 * exam server, and shows a growing text log of the results. When the button is clicked, the screen
 * gathers device info on the UI thread and starts TestRunnable on a new thread. runAllChecks runs
 * the three tests in order and hands the cumulative log to the handler through postResult: what=1
 * after each stage and what=0 with the final verdict. checkServer also writes AppConfig.serverUrl
 * and serverState, which other code reads later. A broadcast receiver re-applies theme colours and
 * is unregistered in onDestroy.
 */
package exam.namespace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pub.AppConfig;
import pub.AppUtil;
import pub.DeviceInfo;
import pub.ExitApplication;
import pub.HttpClientUtil;
import pub.ProgressDialogHelper;

import shgzz.kaoshi.namespace.R;

public class runtest extends Activity {
    Button button_runtest;
    TextView textView_runtest_jg,textView_runtest_shuoming;
    /**
     * Every progress message from the worker thread goes through this handler, so widgets are
     * never touched from the worker itself.
     */
    public Handler handler = new ResultHandler(this);
    /**
     * The dialog is created lazily and set back to null on hide, so the next showProgress builds a
     * fresh one.
     */
    private ProgressDialogHelper progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.runtest);
        button_runtest = findViewById(R.id.button_runtest);// 注册一个按钮变量
        textView_runtest_jg = findViewById(R.id.textView_runtest_jg);
        textView_runtest_shuoming = findViewById(R.id.textView_runtest_shuoming);
        AppConfig.currentPage="runtest.java";
        // Asks the hosting screen to change its title to the environment-test caption and clear
        // its settings value.
        Intent intent = new Intent();
        intent.setAction("change_titel");
        intent.putExtra("titel","环境测试");
        intent.putExtra("setting","");
        sendBroadcast(intent);
        // This runs after the findViewById calls because applyColors uses those fields.
        applyColors();
        IntentFilter m = new IntentFilter();
        m.addAction("color_change");// 改变颜色
        // The registration is paired with unregisterReceiver in onDestroy, so the receiver does
        // not outlive the activity.
        registerReceiver(changecolor, m);
	}
    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string, so every
     * AppConfig colour value must be a valid colour string.
     */
    public void applyColors(){
        button_runtest.setBackgroundResource(AppConfig.buttonBackground);
        button_runtest.setTextColor(Color.parseColor(AppConfig.buttonTextColor));
        textView_runtest_jg.setTextColor(Color.parseColor(AppConfig.textColor));
        textView_runtest_shuoming.setTextColor(Color.parseColor(AppConfig.textColor));
        findViewById(R.id.linearLayout_runtest)
                .setBackgroundColor(Color.parseColor(AppConfig.backgroundColor));
    }
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogHelper.create(this);
            progressDialog.setMessageText("正在测试中...");
        }
        progressDialog.show();
    }
    final void hideProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    protected void startProgress() {
        showProgress();
    }

    protected void onProgressDone(Integer result) {
        hideProgress();
    }
	public void onClick_runtest(View v) {
        // The button is disabled so a second click cannot start another test while one is in
        // progress.
        button_runtest.setEnabled(false);
        showProgress();
        AppUtil.init(this);
        DeviceInfo info = new DeviceInfo(this);
        // Device info is collected on the UI thread before the worker starts.
        AppConfig.deviceInfo=info.getInfo();
        startTestThread();
	}
	public void startTestThread() {
		new Thread(new TestRunnable(this)).start();
	}
	/**
	 * The flags start at 0 and tests set them. Roughly, flag1 and flag2 cover permission and
	 * support, flag3 covers the internet, flag4 covers the exam servers and flag5 covers storage.
	 * errorcode collects codes such as "101." in the order the failures happen, e.g.
	 * "错误代码=104.205." when the save fails and the internet probe fails.
	 */
	public void runAllChecks() {//程序运行的条件检测
        int flag1 = 0,flag2 = 0,flag3 = 0,flag4 = 0,flag5 =0;
        String errorcode="错误代码=";
        String result="";
        String resultlog="";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        resultlog=resultlog+"\r\n";
        resultlog=resultlog+"("+df.format(new Date())+")"+"\r\n";// new Date()为获取当前系统时间
        resultlog=resultlog+"测试1：软件运行权限测试  \r\n";
        result= "";
        // An empty userName is treated as a permission failure. It leaves flag2 and flag5 at 1, so
        // the final verdict takes the longer "check internet" branch. userName must not be null,
        // or equals throws.
        if (AppConfig.userName.equals("")) {
            result= result + "  未获得足够运行权限,请重装软件或在手机设置中给予本软件足够运行权限  not"+"\r\n";
            errorcode=errorcode+ "101.";
            flag1 = 0;
            flag2 = 1;
            flag5 = 1;
        } else if (!AppUtil.isSupported()) {
            result= result + "  本软件不支持您的手机！重启手机再次测试！请勿购买注册码！"+"\r\n";
            errorcode=errorcode+ "102.";
            flag1 = 1;
            flag2 = 0;
            flag5 = 1;
        } else {
            AppUtil.log(1, "runtest()", "判断目录是否存在");
            File file = new File(AppConfig.dataPath);
            if (!file.exists()) {
                // mkdir only creates the last path segment, so existence is checked again
                // afterwards to detect failure (code 103, flag5=0).
                file.mkdir();
            }
            if (!file.exists()) {
                errorcode=errorcode+ "103.";
                AppUtil.log(1, "runtest()", "目录不存在");
                flag5 = 0;
            } else {
                AppUtil.log(1, "runtest()", "目录存在");
                flag5 = 1;
            }
            AppUtil.log(1, "runtest()", "判断读写权限");
            // Saving a bundled image is the actual write-permission probe. A failure adds code 104
            // and clears flag5.
            if (AppUtil.saveBitmap("text.jpg", BitmapFactory.decodeResource(getResources(), R.drawable.banner))) {
                result= result + "  运行权限 ok "+"\r\n";
                flag1 = 1;
                flag2 = 1;
            } else {
                result= result + "  未获得足够运行权限,请重装软件或在手机设置中给予本软件足够运行权限  not"+"\r\n";
                errorcode=errorcode+ "104.";
                flag1 = 1;
                flag2 = 1;
                flag5 = 0;
            }
        }
        resultlog = resultlog + result;
        resultlog = resultlog + "\r\n";
        // Each postResult sends the whole log so far, not just the new stage, so the receiver can
        // replace its text rather than append.
        postResult(resultlog,1);
        resultlog = resultlog + "测试2：手机联网情况测试 \r\n";
        result = "";
        // The elapsed time covers the entire blocking post, so the reported speed is a full round
        // trip including the reply.
        long before = System.currentTimeMillis();//毫秒为单位
        String reply = HttpClientUtil.post("http://weixin.qq.com",new ArrayList<NameValuePair>());
        long after = System.currentTimeMillis();
        // Success means the page text contains the expected marker word. Any other reply,
        // including an empty one, adds code 205 and leaves flag3 at 0.
        if(reply.contains("微信")){
            long len = after - before;//速度
            result=result+"  访问互联网成功 (连接速度 " + (len) +" 毫秒)"+"\r\n";
            flag3 = 1;
        } else {
            result=result+"  访问互联网失败，请检查手机是否能够正常上网或重启本软件或重启手机  not "+"\r\n";
            errorcode=errorcode+ "205.";
        }
        resultlog = resultlog + result;
        resultlog = resultlog + "\r\n";
        postResult(resultlog,1);
        resultlog = resultlog + "测试3：题库服务器连接情况测试 \r\n";
        result = "";
        // The order matters. checkServer records the first server that replies with the success
        // marker while serverState is still 0, so servers 1 to 4 take precedence over the
        // emergency server.
        result = result + checkServer(AppConfig.serverUrl1, 1);
        result = result + checkServer(AppConfig.serverUrl2, 2);
        result = result + checkServer(AppConfig.serverUrl3, 3);
        result = result + checkServer(AppConfig.serverUrl4, 4);
        result = result + checkServer(AppConfig.emergencyServerUrl, 5);
        // Of checkServer's messages, only the "连接成功" line contains "成功". So flag4 is set only if
        // at least one server returned the success marker, not for the emergency status replies.
        if (result.contains("成功"))
            flag4 = 1;
        else errorcode=errorcode+ "206.";
        resultlog = resultlog + result;
        postResult(resultlog,1);
        resultlog = resultlog + "\r\n";
        resultlog = resultlog + "结果：";
        // All five flags must be 1 to pass. If, for example, the directory cannot be created
        // (flag5=0) while everything else passes, the shorter "restart" message in the last branch
        // is used.
        if(flag1==1&&flag2==1&&flag3==1&&flag4==1&&flag5==1){
            resultlog = resultlog + "测试通过！ok\r\n";
        }else if (flag2!=0&&flag5!=0){
            resultlog = resultlog + "测试未能完全通过，请检查手机连接互联网情况、重启软件或重启手机！not\r\n";
            resultlog = resultlog + errorcode+ "\r\n";
            resultlog = resultlog + "\r\n";
            resultlog = resultlog + "\r\n";
            resultlog = resultlog + "http://www.vendor.example"+"\r\n";
            resultlog = resultlog + "http://shop.vendor.example"+"\r\n";
            resultlog = resultlog + "服务QQ：123456789"+"\r\n";
            resultlog = resultlog + "Made in 示例软件 {版本号" + AppConfig.version + "}\r\n";
        } else {
            resultlog = resultlog + "测试未能完全通过，请重启软件或重启手机！not\r\n";
            resultlog = resultlog + errorcode+ "\r\n";
            resultlog = resultlog + "\r\n";
            resultlog = resultlog + "\r\n";
            resultlog = resultlog + "http://www.vendor.example"+"\r\n";
            resultlog = resultlog + "http://shop.vendor.example"+"\r\n";
            resultlog = resultlog + "服务QQ：123456789"+"\r\n";
            resultlog = resultlog + "Made in 示例软件 {版本号" + AppConfig.version + "}\r\n";
        }

        postResult(resultlog,0);
    }
    /**
     * The what value tells the handler whether this is an interim stage update (1) or the final
     * result (0).
     */
    public void postResult(String log,int what){
        Message msg  = new Message();
        msg.obj = log;
        msg.what = what;//传送什么消息
        handler.sendMessage(msg);
    }
    /**
     * Static and run from the worker thread, so it writes shared AppConfig fields off the UI
     * thread. serverUrl must end with a separator, because the page name is appended directly.
     */
    public static String checkServer(String serverUrl, int serverNumber) {
        String result ="";
        String path=serverUrl + "kaoshi_online.aspx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("soft_id", "7"));
        params.add(new BasicNameValuePair("sys", "android"));
        String reply = HttpClientUtil.post(path, params);
        // serverState 0 means no server has been chosen yet. Only the first successful server in a
        // run sets serverState to 1 and replaces AppConfig.serverUrl, and later successes just
        // report ok.
        if(reply.contains("{访问成功}")) {
            if(AppConfig.serverState==0) {
                AppConfig.serverState=1;
                AppUtil.log(1, "", "访问成功:"+serverUrl);
                AppConfig.serverUrl=serverUrl;
            }
            result = result + "  服务器" + serverNumber + " 连接成功 ok\r\n";
        }else if(reply.contains("{应急启动}")) {
            // This overwrites serverState unconditionally. For example, if server 1 reports
            // emergency start, serverState becomes 2 and a later success from server 2 no longer
            // changes serverUrl.
            AppConfig.serverState=2;
            result = result + "  主服务器异常，应急服务器启动 ok\r\n";
        } else if(reply.contains("{应急关闭}")) {
            result = result + "  主服务器正常，应急服务器待命 ok\r\n";
        } else if (serverNumber == 5) {
            result = result + "  应急服务器异常 not\r\n";
        } else  {//serverNumber=1234为失败
            result = result + "  服务器"+ serverNumber + " 连接失败 not\r\n";
        }
        return result;
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed: it switches MainActivity's tab host to the home tab and clears the
		// title instead of finishing this activity. Returning true suppresses the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键设置
			result = true;

            MainActivity.tabHost.setCurrentTabByTag("首页");//转到指定页
            Intent intent = new Intent();
            intent.setAction("change_titel");
            intent.putExtra("titel", "");
            intent.putExtra("setting", "");
            sendBroadcast(intent);

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    /*  颜色改变的广播接收  */
    private BroadcastReceiver changecolor = new ColorChangeReceiver(this);
    /*  当界面关闭时进行的操作  */
    @Override
    protected void onDestroy() {

        // Releases the receiver registered in onCreate before the activity is destroyed.
        if (changecolor != null) {
            AppUtil.log(1, getClass().getMethods()[0].getName(), "删除广播注册,释放");
            unregisterReceiver(changecolor);
        }
        super.onDestroy();//必须加上这句
    }

}
