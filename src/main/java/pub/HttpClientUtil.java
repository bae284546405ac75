/*
 * Each post builds its own connection manager and client and closes both on return, so calls share
 * no connections and every call connects anew.
 */
package pub;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
    /**
     * Milliseconds, for both connecting and each wait for reply data, so an unreachable server
     * costs up to 5 s before "" comes back.
     */
    private static final int TIMEOUT = 5000;

    /** Posts the form as UTF-8 and returns the reply body, or "" when anything fails. */
    public static String post(String url, List<NameValuePair> params) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
        // Only http: Android's own org.apache.http.conn.ssl classes clash with HttpClient's SSL factory.
        BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(RegistryBuilder
                .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.INSTANCE).build());
        // With only http registered, an https URL throws inside the try and comes back as "".
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(manager)
                .setDefaultRequestConfig(config).build()) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // The body is returned whatever the status code, so a server error page reads as a
            // reply; a reply without a body throws and gives "".
            return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
        } catch (Exception e) {
            AppUtil.log(1, "post()", url + " " + e);
            return "";
        }
    }
}
