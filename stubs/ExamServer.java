/*
 * Stand-in for the app's exam server (题库服务器), which can't be had here, on the JDK's HTTP server.
 * kaoshi_online.aspx with soft_id and sys posted: {访问成功}, or as an emergency server {应急启动}
 * (MODE "down": main servers down) or {应急关闭} (MODE "standby"). kaoshi_setting_up.aspx keeps
 * the posted settings per user and answers with what it stored. Start: java stubs/ExamServer.java PORT [MODE]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExamServer {
    private final HttpServer server;
    private final String mode;
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    public ExamServer(int port, String mode) throws IOException {
        this.mode = mode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("exam server at " + new ExamServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null).url());
    }

    /** The base URL, ending in "/" as the app's server URLs do. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Map<String, String> settings(String user) {
        return settings.get(user);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + path + " " + form);
        String reply = "{参数错误}";
        if (path.endsWith("/kaoshi_online.aspx") && form.containsKey("soft_id") && form.containsKey("sys"))
            reply = "down".equals(mode) ? "{应急启动}" : "standby".equals(mode) ? "{应急关闭}" : "{访问成功}";
        else if (path.endsWith("/kaoshi_setting_up.aspx") && form.containsKey("users")) {
            settings.put(form.remove("users"), form);
            reply = "{设置成功}" + form;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
