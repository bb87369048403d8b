/*
 * Launches MainActivity for users whose server-side profile is complete or partly missing, and
 * checks the tabs, what the start loads, which profile step it redirects to, and the update offer.
 * completeUser sets the profile and the course tag on the test server, stores the version name,
 * and empties AppModel static fields and the IM login. The asynchronous results are then awaited
 * with waitUntil. Statics survive from one test to the next in the same JVM, so this reset is what
 * lets each wait observe values loaded by that test's own launch.
 */
package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.activity.login.ChooseBirthdayActivity;
import com.hx.health.activity.login.ChooseHeadImgActivity;
import com.hx.health.activity.mine.SettingActivity;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.tencent.qcloud.tuicore.TUILogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Main tabs; what the main screen loads at start; the update check. */
public class MainTest extends AppTest {
    /**
     * One number for all tests; startOpensTheFirstMissingStep rewrites its server profile several
     * times.
     */
    private static final String MOBILE = "13300133000";

    /** A signed-in user whose profile and course choice are complete, on this app version. */
    private void completeUser() {
        signIn(MOBILE);
        // The fifth argument becomes the height that 309 reads back as "170".
        ask((mode, answer) -> mode.saveUserData("1990-05-06", "1", "小禾", "60", "170", server.url() + "/me.jpg", answer));
        // Without this tag a complete profile still redirects to SportsCoursesBasicActivity (see
        // 335), so completeUser stores it.
        ask((mode, answer) -> mode.storageSet("sporttagsfirst", "first", answer));
        MMKUtils.putString(MMKUtils.VERSION_NAME, "1.3.5");
        // Emptied so that the isEmpty checks at 307 can only pass once this launch has filled them
        // again.
        AppModel.ralrabex_cookie = "";
        AppModel.zaokcal = AppModel.zhongkcal = AppModel.wankcal = AppModel.totalkcal = "";
        TUIUtils.LogOut();
    }

    /** Four tabs with their titles; clicking each shows its page. */
    @Test
    public void fourTabsSwitch() {
        completeUser();
        MainActivity main = launch(MainActivity.class, null);
        ViewGroup bar = main.findViewById(R.id.tabbar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("首页", "社区", "商城", "我的"), texts(bar));
        // Visits each of the four tabs once, in no neighbouring order, ending on the first.
        for (int tab : new int[]{3, 1, 2, 0}) {
            bar.getChildAt(tab).performClick();
            waitUntil(() -> true);
            assertEquals(tab, pager.getCurrentItem());
        }
    }

    /** The profile from the server, the IM sign-in, the kcal targets and the partner cookie; no step opens. */
    @Test
    public void startLoadsProfileImKcalAndPartnerCookie() throws Exception {
        completeUser();
        MainActivity main = launch(MainActivity.class, null);
        // A single wait covers all four loads, whichever of them finishes last.
        waitUntil(() -> "小禾".equals(MMKUtils.getUserdata().getNickname()) && TUILogin.isUserLogined()
                && !AppModel.totalkcal.isEmpty() && !AppModel.ralrabex_cookie.isEmpty());
        assertEquals("170", MMKUtils.getUserdata().getHeight());
        // The IM login uses the profile id as its user id.
        assertEquals(MMKUtils.getUserdata().getId(), TUILogin.getLoginUser());
        // Asks the server for the same recommendation directly and compares its time1, time2,
        // time3 and total to the four AppModel fields.
        JSONObject kcal = new JSONArray(ask((mode, answer) -> mode.recommend(answer))).getJSONObject(0);
        assertEquals(kcal.getString("time1"), AppModel.zaokcal);
        assertEquals(kcal.getString("time2"), AppModel.zhongkcal);
        assertEquals(kcal.getString("time3"), AppModel.wankcal);
        assertEquals(kcal.getString("total"), AppModel.totalkcal);
        assertTrue(AppModel.ralrabex_cookie.startsWith("JSESSIONID=") && AppModel.ralrabex_cookie.contains(";"));
        // With a complete profile and the course tag stored, the start opens no step.
        assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
    }

    private String opened(Activity main) {
        // Polls until a start has been recorded, then consumes it and returns only the class name.
        waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        return Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The first missing profile step opens (birthday, then avatar); a complete profile without courses opens the course setup. */
    @Test
    public void startOpensTheFirstMissingStep() {
        signIn(MOBILE);
        MMKUtils.putString(MMKUtils.VERSION_NAME, "1.3.5");
        // Only the nickname is set, so the birthday step is the first one missing.
        ask((mode, answer) -> mode.saveUserData(null, null, "小禾", null, null, null, answer));
        assertEquals(ChooseBirthdayActivity.class.getName(), opened(launch(MainActivity.class, null)));
        ask((mode, answer) -> mode.saveUserData("1990-05-06", "2", "小禾", "50", "160", null, answer));
        assertEquals(ChooseHeadImgActivity.class.getName(), opened(launch(MainActivity.class, null)));
        // Only the image is passed here; expecting the course setup relies on the fields saved at
        // 332 staying stored.
        ask((mode, answer) -> mode.saveUserData(null, null, "小禾", null, null, server.url() + "/me.jpg", answer));
        assertEquals(SportsCoursesBasicActivity.class.getName(), opened(launch(MainActivity.class, null)));
    }

    /** The update offer among the dialogs shown (the tabs' spinners come and go beside it). */
    private static android.app.AlertDialog offer() {
        // The shown list can include dialogs already dismissed, so only an AlertDialog that is
        // still showing counts; the first one found is returned.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) return (android.app.AlertDialog) dialog;
        return null;
    }

    /** Settings says the version is current; a newer one (here "1.4") is offered at start, downloaded and handed to the installer. */
    @Test
    public void updateCheckOffersANewerVersionAndDownloadsIt() {
        completeUser();
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.checkUpdatesView).performClick();
        // Before the server offers anything newer, the settings check reports the app as current.
        waitUntil(() -> "已是最新版本".equals(toast()));
        server.offerVersion("1.4");
        MainActivity main = launch(MainActivity.class, null);
        waitUntil(() -> offer() != null);
        android.app.AlertDialog offer = offer();
        assertEquals("发现新版本 v1.4", Shadows.shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected file name is "hxjk_v" plus the offered version plus ".apk", in the app's
        // external Downloads folder.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hxjk_v1.4.apk");
        // The installer intent is recorded on the application's shadow, not on the activity's, so
        // it is looked up there.
        waitUntil(() -> Shadows.shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.hx.health.appupdate.fileprovider", install.getData().getAuthority());
        // The downloaded file must be 7 bytes long, the length of "apk 1.4".
        assertEquals("apk 1.4".length(), apk.length());
    }
}
