package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hx.health.AppTest;
import com.hx.health.activity.login.LoginActivity;
import com.hx.health.activity.mine.SettingActivity;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.MMKUtils;

import org.json.JSONArray;
import org.junit.Test;

/** The envelope, the login cookie, the spinner, 'not logged in', paging offsets. */
public class RequestTest extends AppTest {
    private static final String MOBILE = "13100131000";

    private static StringCallback into(String[] got) {
        return new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                got[0] = result;
            }
        };
    }

    /** A request from a screen shows the spinner until the answer; the cookie kept at login names the user; faults are toasted. */
    @Test
    public void requestCarriesCookieShowsSpinnerAndReadsTheEnvelope() {
        signIn(MOBILE);
        Activity screen = launch(SettingActivity.class, null);
        String[] got = new String[1];
        new InterfaceMode(screen).loadUserData(into(got));
        assertTrue(DialogMaker.isShowing());
        waitUntil(() -> got[0] != null);
        assertFalse(DialogMaker.isShowing());
        assertTrue(got[0].contains("\"mobile\":\"" + MOBILE + "\""));
        got[0] = null;
        new InterfaceMode(null).articleCollect(true, "n1", into(got));
        waitUntil(() -> got[0] != null);
        assertEquals("收藏成功", got[0]);
        got[0] = null;
        new InterfaceMode(null).articleCollect(true, "none", into(got));
        waitUntil(() -> "记录不存在".equals(toast()));
        assertEquals(null, got[0]);
    }

    /** The answer 'not logged in' (a session the server does not know) logs out, through either callback kind. */
    @Test
    public void notLoggedInAnswerLogsOut() {
        for (int kind = 0; kind < 2; kind++) {
            signIn(MOBILE);
            MMKUtils.putString(MMKUtils.COOKIE, "JSESSIONID=unknown; Path=/");
            Activity top = launch(SettingActivity.class, null);
            if (kind == 0) {
                new InterfaceMode(null).loadUserData(into(new String[1]));
                waitUntil(() -> "没有登录".equals(toast()));
            } else {
                assertEquals("fault:没有登录", ask((mode, answer) -> mode.loadUserData(answer)));
            }
            assertTrue(nextStarted(top) instanceof LoginActivity);
            assertEquals("", MMKUtils.getString(MMKUtils.account));
            assertEquals("", MMKUtils.getString(MMKUtils.COOKIE));
        }
    }

    /** Paged lists send the rows already shown as the offset: the next page starts after them, the end is empty. */
    @Test
    public void pagingOffsetsSkipTheRowsShown() throws Exception {
        signIn(MOBILE);
        JSONArray all = new JSONArray(ask((mode, answer) -> mode.goodsList("", 0, answer)));
        assertEquals(3, all.length());
        JSONArray rest = new JSONArray(ask((mode, answer) -> mode.goodsList("", 2, answer)));
        assertEquals(1, rest.length());
        assertEquals(all.getJSONObject(2).getString("id"), rest.getJSONObject(0).getString("id"));
        assertEquals("", ask((mode, answer) -> mode.goodsList("", 3, answer)));
    }
}
