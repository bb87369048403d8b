// Stand-in for AndroidVideoCache HttpProxyCacheServer: caches each video URL to a local file; once cached, plays from the file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No size limit is kept on the cache folder here; the library's server trims its cache by default
 * to 512 MB, dropping the least recently used files.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    /** The cached file's URL when url is fully cached; otherwise url itself, and caching starts in the background. */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(cacheDir, name(url));
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        synchronized (pending) {
            if (pending.add(url)) {
                downloader.execute(() -> cache(url, file));
            }
        }
        // Uncached, the original URL comes back here and the file fills in the background for a
        // later call; the library instead returns a URL on its local proxy, which streams and
        // caches in one pass.
        return url;
    }

    private void cache(String url, File file) {
        File partial = new File(file.getPath() + ".download");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                partial.delete();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            synchronized (pending) {
                pending.remove(url);
            }
        }
    }

    private static String name(String url) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            return hex + (dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
