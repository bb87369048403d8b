/*
 * Opens HTTPS connections with a new TLS context and a hostname check, and moves request and
 * response bodies as whole byte arrays. Callers take a configured connection from
 * createGetConnection or createPostConnection, optionally write a body with setRequestBody, then
 * read it with getResponseBody, which also returns the error stream's content on an HTTP error
 * status; disconnecting is left to the caller. Setup and stream failures are logged and turned
 * into null or no-ops rather than thrown.
 */
package com.calrovia.android.ble.core.helper;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {
    public static HttpsURLConnection createConnection(String url, String method) {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; the null trust
            // manager argument makes the context use the platform's default trust managers.
            sc.init(new KeyManager[0], null, new SecureRandom());
            SSLSocketFactory socketFactory = sc.getSocketFactory();

            URL url2 = new URL(url);
            HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
            connection.setSSLSocketFactory(socketFactory);
            connection.setHostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            // Only POST enables output, so writing a body to a GET connection fails in
            // getOutputStream and is only logged by setRequestBody.
            if ("POST".equalsIgnoreCase(method)) {
                connection.setDoOutput(true);
            }
            return connection;
        } catch (Exception e) {
            Logger.e(LogTag.NET, Optional.ofNullable(e.getMessage()).orElse("NPE"));
        }
        return null;
    }

    /**
     * Accepts a host only if its name contains one of two fixed keywords and the platform's
     * default verifier also matches it against the server certificate; an empty name is refused.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        //hostname 不能为空
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        //hostname必须包含指定的域名关键字, 且证书须与hostname匹配
        if (hostname.contains("lumacare") || hostname.contains("brightview")) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        } else {
            return false;
        }
    }

    public static HttpsURLConnection createPostConnection(String url) {
        Logger.i(LogTag.NET, "request url = " + url + ";method = post");
        return createConnection(url, "POST");
    }

    public static HttpsURLConnection createGetConnection(String url) {
        Logger.i(LogTag.NET, "request url = " + url + ";method = get");
        return createConnection(url, "GET");
    }

    public static void setRequestBody(HttpsURLConnection conn, Object body) {
        if (conn == null || body == null) return;
        try {
            // The body's toString() is what is sent, encoded with the platform default charset;
            // e.g. a JSONObject goes out as its JSON text.
            byte[] bytes = body.toString().getBytes();
            OutputStream os = conn.getOutputStream();
            HttpUtils.writeFully(os, bytes);
        } catch (IOException e) {
            Logger.e(LogTag.NET, Optional.ofNullable(e.getMessage()).orElse("stream error"));
        }
    }

    public static String getResponseBody(HttpsURLConnection conn) {
        if (conn == null) return null;

        InputStream input;
        // getInputStream throws on HTTP error statuses, so the error stream is read instead and
        // callers see error bodies too; null comes back when neither stream is available.
        try {
            input = conn.getInputStream();
        } catch (IOException e) {
            input = conn.getErrorStream();
        }
        if (input == null) return null;

        String body = null;
        try {
            // Decodes with the platform default charset; a read failure leaves the body null.
            body = new String(HttpUtils.readFully(input));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;

    }

    /**
     * Copies in 1024-byte chunks, then flushes and closes the connection's output stream, so a
     * connection takes only one body write.
     */
    private static void writeFully(OutputStream os, byte[] data) throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.flush();
        os.close();
        is.close();
    }

    /**
     * Reads until end of stream in 1024-byte chunks and closes the input stream before returning.
     */
    private static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        byte[] value = os.toByteArray();
        os.close();
        is.close();
        return value;
    }
}
