/*
 * Covers the sign-board food-details screen and the sport screens: recording, listing, details,
 * and choosing sports with durations. Sport rows are seeded either with InterfaceMode.sportSave or
 * through the SportListActivity dialog via addSport. Results are read back from the screens and
 * from the test server's stored sports for the signed-in number. The totals rely on the server's
 * sport data: in these tests 跑步 comes to 10 kcal per minute and 快走 to 5.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.home.signboard.FoodDetailsActivity;
import com.hx.health.activity.home.signboard.SportDetailsActivity;
import com.hx.health.activity.home.signboard.SportListActivity;
import com.hx.health.activity.home.signboard.SportRecordActivity;
import com.hx.health.bean.SportRequestBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign-board food details and sport screens. */
public class SignBoardFoodSportTest extends AppTest {
    /**
     * All tests share one mobile number, so the sports read with server.stored are the ones saved
     * under it.
     */
    private static final String MOBILE = "13800000216";

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the row named name in SportListActivity and confirms the duration typed in the dialog. */
    private static void addSport(Activity screen, String name, String minutes) {
        RecyclerView rows = list(screen);
        // Rows arrive after loading, so the name is waited for first. The loop then taps every row
        // containing the name, and the dialog used afterwards is the latest one opened.
        waitUntil(() -> texts(rows).contains(name));
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(name)) rows.getChildAt(i).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText(minutes);
        dialog.findViewById(R.id.quedingTxt).performClick();
    }

    /** A food's energy, the nine fixed nutrients in their boxes and the other nutrients as list rows. */
    @Test
    public void foodDetailsShowEnergyFixedNutrientsAndTheRestAsRows() {
        signIn(MOBILE);
        // Food f3 is 苹果 at 53 kcal per 100 g. dbz, tanshui and na are three of the fixed boxes,
        // and the two nutrients outside the fixed nine become name-and-amount rows.
        Activity screen = launch(FoodDetailsActivity.class, new Intent().putExtra("id", "f3"));
        waitUntil(() -> text(screen, R.id.nameTxt).equals("苹果"));
        assertEquals("53千卡 / 100 g", text(screen, R.id.contentTxt));
        assertEquals("0.4", text(screen, R.id.dbzTxt));
        assertEquals("13.7", text(screen, R.id.tanshuiTxt));
        assertEquals("1.3", text(screen, R.id.naTxt));
        waitUntil(() -> list(screen).getChildCount() == 2);
        assertEquals(List.of("膳食纤维", "1.2 g", "维生素C", "4 mg"), texts(list(screen)));
    }

    /** The day's records with their kcal total; deleting one on the server reloads the list. */
    @Test
    public void sportRecordsListTheDayAndDeleteOne() {
        signIn(MOBILE);
        List<SportRequestBean> rows = new ArrayList<>();
        for (String[] s : new String[][]{{"s1", "30", "300.0"}, {"s2", "20", "100.5"}}) {
            SportRequestBean bean = new SportRequestBean();
            // The rows are dated today because the record screen is launched without a date and
            // must show them.
            bean.setDate(TimeUtils.getNowTimeString("yyyy-MM-dd"));
            bean.setSport(s[0]);
            bean.setDuration(s[1]);
            bean.setKcal(s[2]);
            rows.add(bean);
        }
        // The flag is set only by onSuccess, so a failed save leaves it false and the wait below
        // never ends early.
        boolean[] saved = new boolean[1];
        new InterfaceMode(null).sportSave(rows, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                saved[0] = true;
            }
        });
        waitUntil(() -> saved[0]);
        Activity screen = launch(SportRecordActivity.class, null);
        waitUntil(() -> list(screen).getChildCount() == 2);
        // The total is 300.0 + 100.5 = 400.5 kcal. Deleting 跑步 leaves 100.5, and the server no
        // longer stores that sport.
        assertEquals("已消耗400.5千卡", text(screen, R.id.kcalTxt));
        assertEquals(List.of("跑步", "30分钟", "300.0千卡"), texts(list(screen).getChildAt(0)).subList(0, 3));
        list(screen).getChildAt(0).findViewById(R.id.closeImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingTxt).performClick();
        waitUntil(() -> text(screen, R.id.kcalTxt).equals("已消耗100.5千卡"));
        assertFalse(server.stored(MOBILE, "sports").contains("跑步"));
        assertTrue(texts(list(screen)).contains("快走"));
    }

    /** Search, a zero duration refused, two sports chosen with durations, saved for the caller's date. */
    @Test
    public void addSportsSearchChooseDurationsAndSave() {
        signIn(MOBILE);
        Activity screen = launch(SportListActivity.class, new Intent().putExtra("date", "2024-03-05"));
        ((EditText) screen.findViewById(R.id.searchEdit)).setText("跑");
        waitUntil(() -> list(screen).getChildCount() == 1);
        // A zero duration toasts "请输入数量" and leaves the dialog open, so the next lines type 30
        // into that same dialog.
        addSport(screen, "跑步", "0");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEdit)).setText("30");
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingTxt).performClick();
        // clearImg empties the search, so 快走 is listed again for addSport.
        screen.findViewById(R.id.clearImg).performClick();
        addSport(screen, "快走", "20");
        // 跑步 for 30 minutes gives 300.0 and 快走 for 20 minutes gives 100.0, a total of 400.0 with 2
        // chosen.
        assertEquals("400.0", text(screen, R.id.totalKcalTxt));
        assertEquals("2", text(screen, R.id.numTxt));
        screen.findViewById(R.id.saveTxt).performClick();
        waitUntil(screen::isFinishing);
        String stored = server.stored(MOBILE, "sports");
        // Each stored entry carries the date from the "date" extra, the sport as [id, name], an
        // empty image, the duration and the kcal.
        assertTrue(stored, stored.contains("\"date\":\"2024-03-05\",\"sport\":[\"s1\",\"跑步\"],\"sportimage\":\"\",\"duration\":\"30\",\"kcal\":\"300.0\""));
        assertTrue(stored, stored.contains("\"sport\":[\"s2\",\"快走\"],\"sportimage\":\"\",\"duration\":\"20\",\"kcal\":\"100.0\""));
    }

    /** A sport's details are the first dictionary hit for the name the caller passes. */
    @Test
    public void sportDetailsShowTheNamedSport() {
        signIn(MOBILE);
        Activity screen = launch(SportDetailsActivity.class, new Intent().putExtra("name", "快走"));
        waitUntil(() -> text(screen, R.id.nameTxt).equals("快走"));
        // Matches the 5 kcal per minute that the 快走 total above relies on.
        assertEquals("5千卡 / 分钟", text(screen, R.id.contentTxt));
        assertEquals("每分钟 100 步以上", text(screen, R.id.content2Txt));
    }

    /** Choosing a chosen sport again replaces it; removing it from the chosen list clears the badge; nothing chosen saves nothing. */
    @Test
    public void chosenSportsKeepOneEntryPerSportAndRemovalUpdatesTheTotals() {
        signIn(MOBILE);
        Activity screen = launch(SportListActivity.class, new Intent().putExtra("date", "2024-03-05"));
        addSport(screen, "跑步", "30");
        // Choosing 跑步 again with 10 minutes replaces the 30-minute entry rather than adding one:
        // one sport chosen, 10 × 10 = 100.0 kcal.
        addSport(screen, "跑步", "10");
        assertEquals("1", text(screen, R.id.numTxt));
        assertEquals("100.0", text(screen, R.id.totalKcalTxt));
        screen.findViewById(R.id.detailsView).performClick();
        // The chosen list opens in a popup, taken as the latest popup window from the
        // application's shadow.
        PopupWindow popup = Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
        RecyclerView chosen = popup.getContentView().findViewById(R.id.recyclerView);
        waitUntil(() -> chosen.getChildCount() == 1);
        assertEquals("100.0", ((TextView) chosen.getChildAt(0).findViewById(R.id.kcalTxt)).getText().toString());
        // Removing the only entry hides the count badge and resets the total to 0.0.
        chosen.getChildAt(0).findViewById(R.id.deleteImg).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.numTxt).getVisibility());
        assertEquals("0.0", text(screen, R.id.totalKcalTxt));
        // With nothing chosen, save keeps the screen open and the server's sports list stays
        // empty.
        screen.findViewById(R.id.saveTxt).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("[]", server.stored(MOBILE, "sports"));
    }
}
