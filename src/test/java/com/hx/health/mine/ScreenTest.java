package com.hx.health.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.MMKUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Shared setup of the mine and community tests: me signed in with a profile, pictures to pick, screens closed after. */
public abstract class ScreenTest extends AppTest {
    public static final String ME = "13811110001";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    protected InterfaceMode mode;

    @Before
    public void signInWithProfile() {
        UpLoadFileAliyunModel.AccessKeyId = ""; // as in a fresh start: screens fetch upload credentials from this test's server
        signInAs(ME, "小禾");
        MMKUtils.putString(MMKUtils.VERSION_NAME, AppUtils.getAppVersionName(RuntimeEnvironment.getApplication()));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Signs in and gives the user a full profile (so no profile step opens). */
    protected void signInAs(String mobile, String nickname) {
        signIn(mobile);
        mode = new InterfaceMode(null);
        call(c -> mode.saveUserData("1990-01-01", "2", nickname, "55", "160", null, c));
        if (mobile.equals(ME)) {
            AppModel.LoaduserData(RuntimeEnvironment.getApplication());
            waitUntil(() -> MMKUtils.getUserdata() != null && nickname.equals(MMKUtils.getUserdata().getNickname()) && MMKUtils.getUserdata().getId() != null);
        }
    }

    /** Destroys what the test opened, so no screen stays on EventBus for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /** Runs one request of the app's InterfaceMode and returns its answer. */
    public static String call(Consumer<StringCallback> request) {
        String[] got = new String[1];
        request.accept(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                got[0] = resultMsg;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity this one started, opened. */
    protected Activity openNext(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture file the gallery hands back. */
    public static Uri picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker the activity started with these files. */
    public static void pick(Activity activity, Uri... files) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", files[0]);
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(files[i]));
        data.setClipData(clip);
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The bytes the URL the app got back serves. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public static List<String> shown(Activity activity) {
        return texts(activity.findViewById(R.id.recyclerView));
    }
}
