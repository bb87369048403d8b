package com.hx.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.login.GuideActivity;
import com.hx.health.activity.login.SplashActivity;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /** S01: first start asks for consent; agreeing stores it and opens the guide. */
    @Test
    public void firstStartAsksConsentThenOpensTheGuide() {
        SplashActivity splash = launch(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tongyiTxt).performClick();
        assertEquals("YES", MMKUtils.getString(MMKUtils.AGREEWITH));
        Activity next = next(splash);
        assertTrue(next instanceof GuideActivity);
    }
}
