/*
 * Tests of the first-launch path: SplashActivity's consent dialog, the one-time guide, and then
 * login. The MMKUtils keys AGREEWITH and ISGUIDE carry state from one launch to the next. The
 * splash screen reads them to choose between the consent dialog, the guide and login. Each test
 * checks what is stored and which activity comes next.
 */
package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.login.GuideActivity;
import com.hx.health.activity.login.LoginActivity;
import com.hx.health.activity.login.SplashActivity;
import com.hx.health.utils.MMKUtils;
import com.hx.health.widget.GuideBanner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /** First start asks for consent; agreeing stores it and opens the guide. */
    @Test
    public void firstStartAsksConsentThenOpensTheGuide() {
        SplashActivity splash = launch(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        // With AGREEWITH unset, the splash screen shows the dialog instead of moving on.
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tongyiTxt).performClick();
        assertEquals("YES", MMKUtils.getString(MMKUtils.AGREEWITH));
        Activity next = next(splash);
        assertTrue(next instanceof GuideActivity);
    }

    /** Declining closes the app, stores nothing and opens nothing. */
    @Test
    public void decliningTheTermsCloses() {
        SplashActivity splash = launch(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.notongyiTxt).performClick();
        assertTrue(splash.isFinishing());
        // An unset key reads back as an empty string, so this shows the refusal wrote nothing.
        assertEquals("", MMKUtils.getString(MMKUtils.AGREEWITH));
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    /** The guide swipes to its last page, whose button opens login; later starts skip the guide. */
    @Test
    public void guideIsShownOnceThenLogin() {
        // Setting consent in advance skips the dialog, so the splash screen goes straight to the
        // guide.
        MMKUtils.putString(MMKUtils.AGREEWITH, "YES");
        Activity guide = nextStarted(launch(SplashActivity.class, null));
        assertTrue(guide instanceof GuideActivity);
        View next = guide.findViewById(R.id.nextTxt), skip = guide.findViewById(R.id.skipTxt);
        GuideBanner banner = guide.findViewById(R.id.banner);
        // Setting the pages one at a time without animation reports each change in turn; index 4
        // counts as the last page, where next shows and skip hides.
        for (int page = 1; page <= 4; page++) banner.mViewPager.setCurrentItem(page, false);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        next.performClick();
        assertTrue(MMKUtils.getBoolean(MMKUtils.ISGUIDE));
        assertTrue(next(guide) instanceof LoginActivity);
        // With ISGUIDE now true, a fresh splash screen goes straight to login.
        assertTrue(nextStarted(launch(SplashActivity.class, null)) instanceof LoginActivity);
    }
}
