/*
 * Robolectric UI tests that drive the app's real activities through AppTest helpers. They cover
 * the login screen's two text links, collecting and uncollecting an article, showing and clearing
 * the cache, and logging out. Most tests first call signIn with a phone number and then launch
 * activities and click views. Work that finishes later, such as toasts, server writes, file
 * deletion, IM login and cookie fetch, is awaited with waitUntil before any assert. The results
 * are read back from the views, from MMKUtils storage and from server.userJson.
 */
package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.login.LoginActivity;
import com.hx.health.activity.mine.SettingActivity;
import com.hx.health.bean.NewsBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.AppModel;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Web pages, settings, logout. */
public class SettingsTest extends AppTest {

    /** The login screen's two links open the user notice and the privacy page. */
    @Test
    public void loginLinksOpenTheirPages() {
        LoginActivity login = launch(LoginActivity.class, null);
        TextView content = login.findViewById(R.id.contentTxt);
        // The spans come back in text order, so links[0] must be the user notice and links[1] the
        // privacy link, matching the rows of pages; with fewer than two spans the loop's indexing
        // throws.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Each row holds the expected title and the URL the WebView should have loaded.
        String[][] pages = {{"用户须知", Urls.read}, {"隐私政策", Urls.yinsi}};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(content);
            // Each click is expected to start exactly one activity from the login screen;
            // nextStarted hands back that one, so the next pass sees only the next click's page.
            Activity web = nextStarted(login);
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.title_text)).getText().toString());
            assertEquals(pages[i][1], Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    /** An article shows its text; the star collects it on the server and a second tap uncollects it. */
    @Test
    public void articleCollectToggles() {
        signIn("13200132000");
        // An empty collect field makes the article start uncollected, so the first tap collects
        // and the second uncollects.
        NewsBean article = GsonUtil.getModel("{\"id\":\"n1\",\"name\":\"早餐\",\"content\":\"<p>主食搭配</p>\",\"collect\":\"\"}", NewsBean.class);
        Activity web = launch(WebActivity.class, new Intent().putExtra("title", "资讯").putExtra("data", article));
        // Article HTML is loaded with loadDataWithBaseURL rather than by URL, so the check reads
        // the loaded data.
        assertTrue(Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<p>主食搭配</p>"));
        web.findViewById(R.id.rightView).performClick();
        // The collect request answers later; waiting for the toast keeps the server check below
        // from running before the write.
        waitUntil(() -> "收藏成功".equals(toast()));
        // The server's user record is the source of truth: it holds "n1" after the first tap and
        // an empty list after the second.
        assertTrue(server.userJson("13200132000").contains("\"articleFav\":[\"n1\"]"));
        web.findViewById(R.id.rightView).performClick();
        waitUntil(() -> "取消收藏成功".equals(toast()));
        assertTrue(server.userJson("13200132000").contains("\"articleFav\":[]"));
    }

    /** The cache size is shown and cleared after confirming; the cancellation notice gives the contact. */
    @Test
    public void settingsClearCacheAndShowNotice() throws Exception {
        signIn("13200132001");
        // This LoginActivity is launched only to reach the cache directory; the file must exist
        // before SettingActivity launches, because the size is read right after launch.
        Activity app = launch(LoginActivity.class, null);
        File cached = new File(app.getCacheDir(), "pictures.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 = 3072 bytes, which the screen shows as "3.00KB"; after clearing, the empty
            // cache shows "0.0B".
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = launch(SettingActivity.class, null);
        TextView size = settings.findViewById(R.id.cacheSizeTxt);
        assertEquals("3.00KB", size.getText().toString());
        settings.findViewById(R.id.clearCacheView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing runs after the dialog's positive button and finishes later, so the test waits
        // on the file itself before reading the label.
        waitUntil(() -> !cached.exists());
        assertEquals("0.0B", size.getText().toString());
        settings.findViewById(R.id.zhuxiaoView).performClick();
        // texts gathers the dialog's view texts, and the notice must include the service phone
        // label.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("客服电话"));
    }

    /** Log out clears account, cookie, IM and partner session; the next account does not see the last one's profile. */
    @Test
    public void logoutThenAnotherAccount() {
        signIn("13200132002");
        UserDataBean first = new UserDataBean();
        first.setNickname("甲");
        // The first account's profile is stored while it is signed in, so the end of the test can
        // check it outlived the logout.
        MMKUtils.setUserData(first);
        TUIUtils.ImLogin(app());
        // IM login and the cookie fetch both complete later; waiting for them means logout has a
        // live IM session and a non-empty cookie to clear.
        waitUntil(TUILogin::isUserLogined);
        AppModel.getRalrabexCookie();
        waitUntil(() -> !AppModel.ralrabex_cookie.isEmpty());
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.logoutTxt).performClick();
        // Logout must open LoginActivity and empty the account, cookie, IM state and partner
        // cookie checked below.
        assertTrue(next(settings) instanceof LoginActivity);
        assertEquals("", MMKUtils.getString(MMKUtils.account));
        assertEquals("", MMKUtils.getString(MMKUtils.COOKIE));
        assertFalse(TUILogin.isUserLogined());
        assertEquals("", AppModel.ralrabex_cookie);
        signIn("13200132003");
        // A new account starts with no nickname even though the last account set one.
        assertNull(MMKUtils.getUserdata().getNickname());
        UserDataBean second = new UserDataBean();
        second.setNickname("乙");
        MMKUtils.setUserData(second);
        // Pointing the account key back at the first number brings back "甲", so profiles are kept
        // per account and survive logout.
        MMKUtils.putString(MMKUtils.account, "13200132002");
        assertEquals("甲", MMKUtils.getUserdata().getNickname());
    }

    /**
     * Application context passed to TUIUtils.ImLogin.
     */
    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
