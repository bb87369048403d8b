/*
 * Exercises the chronic-disease screen through its two tab pages. Each page's entry button opens
 * an input dialog, which confirm fills and confirms, and the value then appears on that page's own
 * text views. The tabs helper waits for the tab strip to reach a given count before it reads
 * titles, so it also serves as the wait for the screen's set-up; the science test calls it for
 * that reason before it touches the first page's view.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.check.KePuNewsActivity;
import com.hx.health.activity.check.ManBingActivity;

import org.junit.Test;

import java.util.List;

/** Chronic-disease page, its science articles. */
public class ChronicTest extends CheckScreenTest {

    /**
     * Polls until exactly count tabs exist, then joins their titles with commas and leaves no
     * trailing separator, e.g. two tabs give "高血压,糖尿病".
     */
    static String tabs(Activity activity, int count) {
        SlidingTabLayout tabs = activity.findViewById(R.id.slideTab);
        waitUntil(() -> tabs.getTabCount() == count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(tabs.getTitleView(i).getText()).append(i < count - 1 ? "," : "");
        }
        return out.toString();
    }

    static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The hypertension and diabetes tabs each take a reading by hand and show it back. */
    @Test
    public void bothTabsTakeAndShowReadings() {
        ManBingActivity screen = launch(ManBingActivity.class, null);
        assertEquals("高血压,糖尿病", tabs(screen, 2));
        // The fragment list order is taken as tab order: index 0 is the first tab's page and index
        // 1 the second's.
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        View pressure = pages.get(0).getView();
        View sugar = pages.get(1).getView();
        pressure.findViewById(R.id.luruTxt).performClick();
        // The three values fill edit1 to edit3 in order; only the first two are read back.
        confirm("131", "84", "69");
        // The reading shows up later, so the first field is polled and the second is read only
        // once the first has arrived.
        waitUntil(() -> shown(pressure, R.id.gaoyaTxt).equals("131"));
        assertEquals("84", shown(pressure, R.id.diyaTxt));
        sugar.findViewById(R.id.luruTxt).performClick();
        confirm("6.4");
        waitUntil(() -> shown(sugar, R.id.xuetangTxt).equals("6.4"));
    }

    /** The hypertension science page has one tab per article. */
    @Test
    public void sciencePageHasATabPerArticle() {
        ManBingActivity screen = launch(ManBingActivity.class, null);
        // Called only for its wait, so the fragments exist before index 0 is read.
        tabs(screen, 2);
        screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.kepuView).performClick();
        Activity science = next(screen);
        assertTrue(science instanceof KePuNewsActivity);
        assertEquals("病症科普", text(science, R.id.title_text));
        assertEquals("什么是高血压,高血压的危害", tabs(science, 2));
    }
}
