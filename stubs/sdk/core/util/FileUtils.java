// Stand-in for the QN SDK's file helper: reads the licence file (asset or path) and keeps the refreshed copy in app storage.
package sdk.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private FileUtils() {
    }

    public static boolean exists(Context context, String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith(ASSET_PREFIX)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).isFile();
    }

    /** Returns "" when the file cannot be read. */
    public static String readFile(Context context, String path) {
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length())) : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean writeFile(Context context, String data) {
        try (FileOutputStream out = new FileOutputStream(localFilePath(context))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String localFilePath(Context context) {
        return new File(context.getFilesDir(), "qn_sdk_config.qn").getAbsolutePath();
    }
}
