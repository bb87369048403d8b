// Stand-in for the QN SDK's HTTP calls to the vendor server; the server's addresses are not known here.
package sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * GETs a full http(s) URL. An appId alone cannot be turned into the vendor's refresh URL, so
     * it throws, and the caller falls back to its local copy.
     */
    public static String request(String appIdOrUrl) throws IOException {
        if (appIdOrUrl == null || !(appIdOrUrl.startsWith("http://") || appIdOrUrl.startsWith("https://"))) {
            throw new IOException("no refresh server known for " + appIdOrUrl);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(appIdOrUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The registration endpoint is the vendor's and not known here, so registration fails. */
    public static void register(String appId, String mac, String modelId) throws IOException {
        throw new IOException("no registration server known");
    }
}
