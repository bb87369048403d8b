/*
 * Drives the login screens as a user would: each test marks the agreement accepted and the guide
 * seen, fills the phone field, ticks the agreement box, clicks through, and follows each started
 * activity to the next screen. Verification codes come from the test server through
 * server.codeFor, so a correct code is never hard-coded. The results are checked in MMKUtils
 * storage and in the user record the server keeps. The last test covers the tap view that flips
 * MMKUtils.SERVICE_TYPE between 0 and 1, which changes the version label and the request paths in
 * Urls.
 */
package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.login.FillInNickNameActivity;
import com.hx.health.activity.login.LoginActivity;
import com.hx.health.activity.login.PhoneCodeActivity;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.MMKUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/** Login / register with the code from the server's log; the hidden server switch. */
public class LoginTest extends AppTest {

    /**
     * Runs before every test here, so the two flags are in storage before any LoginActivity is
     * launched.
     */
    @Before
    public void pastTheGuide() {
        MMKUtils.putString(MMKUtils.AGREEWITH, "YES");
        MMKUtils.putBoolean(MMKUtils.ISGUIDE, true);
    }

    /** Phone number and agreement box on the login screen, then the code screen. */
    private PhoneCodeActivity askCode(String mobile) {
        // Launches a new LoginActivity on each call, so a test that already launched one ends up
        // with a second instance.
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.phoneEdit)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The number and the box must both be set before this click: unknownNumberRegisters shows
        // that either one missing gives a toast and starts nothing.
        login.findViewById(R.id.nextTxt).performClick();
        // The cast throws ClassCastException if the click started a screen of another class.
        return (PhoneCodeActivity) nextStarted(login);
    }

    /**
     * Returns the screen the code led to, and callers check its class: FillInNickNameActivity for
     * a new number, MainActivity for a known one.
     */
    private Activity enterCode(PhoneCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.numberCode)).setText(code);
        screen.findViewById(R.id.nextTxt).performClick();
        return nextStarted(screen);
    }

    /** A wrong number and an unchecked box are refused; an unknown number registers and starts the profile. */
    @Test
    public void unknownNumberRegisters() {
        LoginActivity login = launch(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.phoneEdit);
        // Ten digits, one short of the eleven at 186, so the number check refuses it before the
        // agreement check is reached.
        phone.setText("1380013800");
        login.findViewById(R.id.nextTxt).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13800138000");
        login.findViewById(R.id.nextTxt).performClick();
        assertEquals("请先同意并勾选下方用户须知与隐私权限", toast());
        // Neither refusal may start a screen; peek leaves the started list as it was.
        assertEquals(null, Shadows.shadowOf(login).peekNextStartedActivity());

        PhoneCodeActivity code = askCode("13800138000");
        // The code screen shows the number with the +86 prefix.
        assertEquals("+8613800138000", ((TextView) code.findViewById(R.id.phoneTxt)).getText().toString());
        assertTrue(enterCode(code, server.codeFor("13800138000")) instanceof FillInNickNameActivity);
        assertEquals("13800138000", MMKUtils.getString(MMKUtils.account));
        assertEquals("13800138000", MMKUtils.getUserdata().getMobile());
        assertTrue(server.userJson("13800138000").contains("\"mobile\":\"13800138000\""));
    }

    /** A known number with a short code is refused, with its code it reaches the main screen. */
    @Test
    public void knownNumberLogsIn() {
        signIn("13900139000");
        // The number is already registered by signIn; blanking account and cookie makes the login
        // flow set them again, which 209 and 211 then check.
        MMKUtils.putString(MMKUtils.account, "");
        MMKUtils.putString(MMKUtils.COOKIE, "");
        PhoneCodeActivity code = askCode("13900139000");
        // Clicking with the code field still empty gives the wrong-code toast.
        code.findViewById(R.id.nextTxt).performClick();
        assertEquals("请输入正确验证码！", toast());
        assertTrue(enterCode(code, server.codeFor("13900139000")) instanceof MainActivity);
        assertEquals("13900139000", MMKUtils.getString(MMKUtils.account));
        assertEquals("U", MMKUtils.getString(MMKUtils.usertype));
        assertTrue(MMKUtils.getString(MMKUtils.COOKIE).startsWith("JSESSIONID="));
    }

    /** Three quick taps switch to the second server and back; two are not enough; requests still go out. */
    @Test
    public void threeQuickTapsSwitchTheServer() {
        LoginActivity login = launch(LoginActivity.class, null);
        View taps = login.findViewById(R.id.ThreeclickView);
        TextView version = login.findViewById(R.id.versionTxt);
        assertEquals("Version: 1.3.5", version.getText().toString());
        taps.performClick();
        taps.performClick();
        // Two consecutive taps leave SERVICE_TYPE at 0; the switch happens only on the third.
        assertEquals(0, MMKUtils.getInt(MMKUtils.SERVICE_TYPE));
        taps.performClick();
        assertEquals(1, MMKUtils.getInt(MMKUtils.SERVICE_TYPE));
        assertEquals("Version: 1.3.5-1", version.getText().toString());
        assertTrue(Urls.save_data.contains("/privatedomain/"));
        // After the switch, a code request still reaches the test server, since codeFor then holds
        // a code for this number.
        askCode("13700137000");
        assertTrue(server.codeFor("13700137000") != null);
        // Three more taps bring SERVICE_TYPE back to 0 and remove both the "-1" suffix and the
        // /privatedomain/ path.
        for (int i = 0; i < 3; i++) taps.performClick();
        assertEquals(0, MMKUtils.getInt(MMKUtils.SERVICE_TYPE));
        assertEquals("Version: 1.3.5", version.getText().toString());
        assertTrue(!Urls.save_data.contains("/privatedomain/"));
    }
}
