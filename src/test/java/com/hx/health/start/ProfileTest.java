/*
 * Takes a newly signed-in user through each profile screen, filling fields and clicking nextTxt,
 * then reads the stored profile back from server.userJson and checks every value. The avatar step
 * waits for upload credentials, answers the picker with a generated PNG and waits for the success
 * toast before moving on. The second test opens the height editor from PersonalCenterActivity and
 * checks the value both on the server and on the centre's label. Both tests work on the same
 * mobile number.
 */
package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.login.ChooseBirthdayActivity;
import com.hx.health.activity.login.ChooseGenderActivity;
import com.hx.health.activity.login.ChooseHeadImgActivity;
import com.hx.health.activity.login.FillInHeightActivity;
import com.hx.health.activity.login.FillInNickNameActivity;
import com.hx.health.activity.login.FillInOkActivity;
import com.hx.health.activity.login.FillInWeightActivity;
import com.hx.health.activity.mine.PersonalCenterActivity;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The profile steps after registering, and editing them later from the personal centre. */
public class ProfileTest extends AppTest {
    private static final String MOBILE = "13600136000";

    private JsonObject stored() {
        // Returns only the "profile" object of the user record the server holds for MOBILE.
        return JsonParser.parseString(server.userJson(MOBILE)).getAsJsonObject().getAsJsonObject("profile");
    }

    /**
     * Fills one field, clicks nextTxt and returns the screen that click started, the same shape as
     * enterCode in LoginTest.
     */
    private Activity type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.nextTxt).performClick();
        return nextStarted(screen);
    }

    /** Every step in turn: nickname (refused empty), birthday, gender, height, weight, avatar picked and uploaded. */
    @Test
    public void newUserFillsEveryStep() throws Exception {
        signIn(MOBILE);
        // Blanked so that the wait at 444 passes only once this run has fetched the credentials,
        // not on a value left over from an earlier test.
        UpLoadFileAliyunModel.AccessKeyId = "";
        FillInNickNameActivity nickname = launch(FillInNickNameActivity.class, null);
        // Clicking with the nickname still empty is refused with a toast and moves on to nothing.
        nickname.findViewById(R.id.nextTxt).performClick();
        assertEquals("请输入昵称", toast());
        Activity birthday = type(nickname, R.id.nicknameEdit, "小禾");
        assertTrue(birthday instanceof ChooseBirthdayActivity);
        // No date is picked, so the stored birthday is today's date, as 461 expects.
        birthday.findViewById(R.id.nextTxt).performClick();
        Activity gender = nextStarted(birthday);
        // Choosing nvRb stores gender "2" (see 462).
        gender.findViewById(R.id.nvRb).performClick();
        gender.findViewById(R.id.nextTxt).performClick();
        Activity height = nextStarted(gender);
        assertTrue(height instanceof FillInHeightActivity);
        Activity weight = type(height, R.id.heightEdit, "168");
        // The weight keeps its decimal part and is stored as the text "55.5".
        Activity avatar = type(weight, R.id.weightEdit, "55.5");
        assertTrue(avatar instanceof ChooseHeadImgActivity);

        // Permissions are granted before the avatar tap so that the tap starts a picker for 446 to
        // capture.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        waitUntil(() -> !UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        avatar.findViewById(R.id.headImg).performClick();
        // The captured request is what receiveResult answers at 451.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(avatar).getNextStartedActivityForResult();
        File picture = new File(avatar.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG is picked, yet 466 expects the stored image name to end with ".jpg".
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for the upload's success toast before leaving the avatar step.
        waitUntil(() -> "头像设置成功".equals(toast()));
        avatar.findViewById(R.id.nextTxt).performClick();
        Activity done = nextStarted(avatar);
        assertTrue(done instanceof FillInOkActivity);
        done.findViewById(R.id.nextTxt).performClick();
        // The final screen's button leads to MainActivity.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        JsonObject profile = stored();
        assertEquals("小禾", profile.get("nickname").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), profile.get("birthday").getAsString());
        assertEquals("2", profile.get("gender").getAsString());
        assertEquals("168", profile.get("height").getAsString());
        assertEquals("55.5", profile.get("weight").getAsString());
        String image = profile.get("wechatimg").getAsString();
        assertTrue(image, image.endsWith(".jpg"));
        // The local user data carries the same image address that the server stored.
        assertEquals(image, MMKUtils.getUserdata().getWechatimg());
    }

    /** Editing from the personal centre: the editor says 完成, saves, closes, and the centre shows the new value. */
    @Test
    public void personalCentreEditsAField() {
        signIn(MOBILE);
        // The controller is kept so the centre can be driven through pause and resume at 482.
        ActivityController<PersonalCenterActivity> centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        centre.get().findViewById(R.id.heightView).performClick();
        Activity editor = next(centre.get());
        assertTrue(editor instanceof FillInHeightActivity);
        // Opened from the personal centre, the editor's button reads 完成 instead of leading to the
        // next step.
        assertEquals("完成", ((TextView) editor.findViewById(R.id.nextTxt)).getText().toString());
        ((EditText) editor.findViewById(R.id.heightEdit)).setText("181");
        editor.findViewById(R.id.nextTxt).performClick();
        // The editor finishes itself after saving; the wait gives that save time to complete.
        waitUntil(editor::isFinishing);
        // Pausing and resuming runs the centre's resume-time code before heightTxt is read.
        centre.pause().resume();
        assertEquals("181", stored().get("height").getAsString());
        // Only the start of the label is compared, so any text after the number does not matter.
        assertTrue(texts(((TextView) centre.get().findViewById(R.id.heightTxt))).get(0).startsWith("181"));
    }
}
