/*
 * Drives the sign-board meal screens end to end against the test server. Each test signs in with
 * its own mobile number and loads the kcal targets through the shared base, seeds meals or photos
 * through the app's own model calls, then launches MealsRecordActivity for a day and reads its
 * views. Changes are checked both on screen and in the day's stored JSON, which the model returns
 * from dictGet. Screens opened by a tap are taken with next, and dialogs with ShadowDialog's
 * latest dialog, so each tap must come before the lookup of what it opens.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.home.signboard.CookBookActivity;
import com.hx.health.activity.home.signboard.FoodAnalysisActivity;
import com.hx.health.activity.home.signboard.MealsRecordActivity;
import com.hx.health.bean.AddPicRequestBean;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** A day's meals, meal photos and videos, adding foods, the day's food analysis. */
public class MealsTest extends MealsAndTargetsTest {
    /**
     * Shared day for seeding and viewing; the weekday label "周三" expected in the first test
     * follows from it, so changing the day means changing that label too.
     */
    private static final String DAY = "2024-05-15";

    /**
     * Opens the record screen for one day, passed as the "data" extra; the test expects the screen
     * to show that day in todayTxt.
     */
    private MealsRecordActivity meals(String date) {
        MealsRecordActivity meals = launch(MealsRecordActivity.class, new Intent().putExtra("data", date));
        waitUntil(() -> true);
        return meals;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The slots, eaten kcal against the slot's target, the weekday; deleting a record after the dialog. */
    @Test
    public void mealsOfADayAndDelete() {
        signInWithTargets("13700137004");
        // Breakfast (slot 1) gets two foods totalling 348 + 72 = 420 kcal and lunch (slot 2) gets
        // one, so breakfast should list two rows and lunch one.
        saveFoods(DAY, 1, new String[]{"f1", "2", "碗", "348", "300"}, new String[]{"f2", "1", "个", "72", "50"});
        saveFoods(DAY, 2, new String[]{"f3", "1", "个", "106", "200"});
        MealsRecordActivity meals = meals(DAY);
        RecyclerView breakfast = meals.findViewById(R.id.recyclerView_zao);
        waitUntil(() -> breakfast.getChildCount() == 2);
        assertEquals(DAY + "  周三", text(meals, R.id.todayTxt));
        assertEquals(Arrays.asList("米饭", "2 碗", "348.0千卡"), texts(breakfast.getChildAt(0)));
        assertEquals(Arrays.asList("鸡蛋", "1 个", "72.0千卡"), texts(breakfast.getChildAt(1)));
        // The over/under line compares breakfast's 420 kcal with the breakfast target loaded at
        // sign-in: a target of 400 gives "多吃了" with 20, and a target of 500 gives "少吃了" with 80,
        // each formatted by CommonUtils.format1.
        double target = Double.parseDouble(AppModel.zaokcal);
        assertEquals((420 > target ? "多吃了" : "少吃了") + CommonUtils.format1(Math.abs(420 - target)) + "千卡", text(meals, R.id.kcalzaoTxt));
        assertEquals("建议摄入" + AppModel.zaokcal + "千卡", text(meals, R.id.zaoKcalTxt));
        assertEquals(1, ((RecyclerView) meals.findViewById(R.id.recyclerView_wu)).getChildCount());

        // A row is removed only after quedingTxt is tapped in the confirm dialog. The dictGet
        // check then proves the food left the stored day, not just the list.
        breakfast.getChildAt(0).findViewById(R.id.closeImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quedingTxt).performClick();
        waitUntil(() -> breakfast.getChildCount() == 1);
        assertEquals("鸡蛋", texts(breakfast.getChildAt(0)).get(0));
        assertFalse(ask((mode, answer) -> mode.dictGet(DAY, answer)).contains("米饭"));
    }

    /** A photo picked for lunch is uploaded and saved for the slot; deleting a photo keeps the slot's video a video. */
    @Test
    public void mealPhotoUploadAndDelete() throws Exception {
        signInWithTargets("13700137005");
        AddPicRequestBean seeded = new AddPicRequestBean();
        seeded.setDate(DAY);
        seeded.setTime("3");
        // Dinner (slot 3) is seeded with one image and one video, both served by the test server,
        // so the dinner strip starts with two items.
        seeded.setData("{\"images\":[{\"file\":\"" + server.url() + "/p1.jpg\"}],\"videos\":[{\"file\":\"" + server.url() + "/v1.mp4\"}]}");
        ask((mode, answer) -> mode.addPicfood(seeded, answer));
        // The photo flow below runs with camera and storage permissions already granted.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MealsRecordActivity meals = meals(DAY);
        RecyclerView dinnerPics = meals.findViewById(R.id.recyclerViewPic3);
        waitUntil(() -> dinnerPics.getChildCount() == 2);

        // An 8×8 JPEG written to the cache dir gives the album result a readable file. Its name,
        // lunch.jpg, can then be found in the stored day.
        File photo = new File(meals.getCacheDir(), "lunch.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        meals.findViewById(R.id.paizhao2Txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.albumTxt).performClick();
        // The album pick is answered by hand: the intent the screen started for a result is fed
        // back with RESULT_OK and the photo's file URI.
        Intent pick = Shadows.shadowOf(meals).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(meals).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView lunchPics = meals.findViewById(R.id.recyclerViewPic2);
        // Both the lunch strip and the stored day are waited on, since the upload and the save
        // finish after the result is handled.
        waitUntil(() -> lunchPics.getChildCount() == 1 && ask((mode, answer) -> mode.dictGet(DAY, answer)).contains("lunch.jpg"));

        // Removing the dinner image (the first child) must leave the video: stored slot 3 should
        // then hold no images and still hold the v1.mp4 video.
        dinnerPics.getChildAt(0).findViewById(R.id.closeImg).performClick();
        waitUntil(() -> !ask((mode, answer) -> mode.dictGet(DAY, answer)).contains("p1.jpg"));
        JSONArray slots = new JSONArray(ask((mode, answer) -> mode.dictGet(DAY, answer))).getJSONObject(0).getJSONArray("datas");
        for (int i = 0; i < slots.length(); i++)
            if (slots.getJSONObject(i).getString("time").equals("3")) {
                JSONObject data = new JSONObject(slots.getJSONObject(i).getString("data"));
                assertEquals(0, data.getJSONArray("images").length());
                assertEquals(server.url() + "/v1.mp4", data.getJSONArray("videos").getJSONObject(0).getString("file"));
            }
    }

    /** Search, two foods with amount and unit (a zero amount refused), the selection's total, saved for the slot. */
    @Test
    public void addFoodsToAMeal() {
        signInWithTargets("13700137006");
        MealsRecordActivity meals = meals(DAY);
        // jiluWuTxt records lunch, so the foods added here belong to slot 2. That is why no slot 1
        // entry is expected at the end.
        meals.findViewById(R.id.jiluWuTxt).performClick();
        CookBookActivity cookbook = (CookBookActivity) next(meals);
        RecyclerView foods = cookbook.findViewById(R.id.recyclerView);
        // Three foods are listed before any search; the search "米" narrows them to one.
        waitUntil(() -> foods.getChildCount() == 3);
        ((EditText) cookbook.findViewById(R.id.searchEdit)).setText("米");
        waitUntil(() -> foods.getChildCount() == 1);
        assertEquals(Arrays.asList("米饭", "116千卡/100克"), texts(foods.getChildAt(0)));
        foods.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("0");
        // A zero amount is refused with a toast and the dialog stays open, so the same dialog
        // takes the corrected amount of 2.
        dialog.findViewById(R.id.quedingTxt).performClick();
        assertEquals("请输入数量", toast());
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("2");
        dialog.findViewById(R.id.quedingTxt).performClick();
        // Start of the tap-guard window; the wait below adds a 100 ms margin over it.
        long added = System.currentTimeMillis();
        ((EditText) cookbook.findViewById(R.id.searchEdit)).setText("");
        // Taps on foods closer than 500 ms apart are ignored by the screen.
        waitUntil(() -> foods.getChildCount() == 3 && System.currentTimeMillis() - added > 600);
        foods.getChildAt(1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("1");
        dialog.findViewById(R.id.quedingTxt).performClick();
        // 米饭 at 116 kcal per 100 g, with 2 碗 stored as 300 g, gives 116 × 3 = 348.0 kcal. The
        // second food at amount 1 adds 72.0, so the total reads 420.0 with 2 chosen.
        assertEquals("420.0", text(cookbook, R.id.totalKcalTxt));
        assertEquals("2", text(cookbook, R.id.numTxt));
        cookbook.findViewById(R.id.saveTxt).performClick();
        waitUntil(cookbook::isFinishing);
        String day = ask((mode, answer) -> mode.dictGet(DAY, answer));
        assertTrue(day.contains("\"kcal\":\"348.0\"") && day.contains("\"sandamount\":\"300\"") && day.contains("\"kcal\":\"72.0\""));
        assertFalse(day.contains("\"time\":\"1\""));
    }

    /** An amount with a decimal digit can still be changed before its point. */
    @Test
    public void amountWithADecimalIsChangedBeforeThePoint() {
        signInWithTargets("13700137016");
        MealsRecordActivity meals = meals(DAY);
        meals.findViewById(R.id.jiluWuTxt).performClick();
        CookBookActivity cookbook = (CookBookActivity) next(meals);
        RecyclerView foods = cookbook.findViewById(R.id.recyclerView);
        waitUntil(() -> foods.getChildCount() == 3);
        foods.getChildAt(0).performClick();
        EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.inputEdit);
        // "2.5" already holds a decimal digit, yet inserting "1" at the front must still pass the
        // input's checks, giving 12.5.
        amount.setText("2.5");
        amount.getText().insert(0, "1");
        assertEquals("12.5", amount.getText().toString());
    }

    /** No records gives a notice, not the screen; the day's shares per meal and nutrients summed from the foods, beside their advised amounts. */
    @Test
    public void foodAnalysisOfADay() {
        signInWithTargets("13700137007");
        // A day with no saved records: the analysis button only shows the "暂无数据" toast.
        MealsRecordActivity empty = meals("2024-05-16");
        empty.findViewById(R.id.fenxiTxt).performClick();
        assertEquals("暂无数据", toast());
        saveFoods(DAY, 1, new String[]{"f1", "1", "碗", "174", "150"});
        saveFoods(DAY, 2, new String[]{"f2", "1", "个", "72", "50"});
        // The three slots hold 174, 72 and 106 kcal, a total of 352. The shares are 174/352 ≈
        // 49.4%, 72/352 ≈ 20.5% and 106/352 ≈ 30.1%, shown as 49, 20 and 30.
        saveFoods(DAY, 3, new String[]{"f3", "1", "个", "106", "200"});
        MealsRecordActivity meals = meals(DAY);
        // Waiting for the dinner row makes sure the day has loaded before the analysis is opened.
        waitUntil(() -> ((RecyclerView) meals.findViewById(R.id.recyclerView_wan)).getChildCount() == 1);
        meals.findViewById(R.id.fenxiTxt).performClick();
        FoodAnalysisActivity analysis = (FoodAnalysisActivity) next(meals);
        waitUntil(() -> text(analysis, R.id.totalTxt).length() > 0);
        assertEquals("352", text(analysis, R.id.totalTxt));
        assertEquals("早餐 49%", text(analysis, R.id.zaoTxt));
        assertEquals("午餐 20%", text(analysis, R.id.wuTxt));
        assertEquals("晚餐 30%", text(analysis, R.id.wanTxt));
        // The advised total shown is the totalkcal target loaded by signInWithTargets.
        assertEquals(AppModel.totalkcal, text(analysis, R.id.biaozhunTxt));
        RecyclerView macros = analysis.findViewById(R.id.recyclerView);
        assertEquals(3, macros.getChildCount());
        // Each nutrient row reads name, amount summed over the day's foods, and advised amount;
        // protein sums to 11.35 g against 65 g.
        assertEquals(Arrays.asList("蛋白质", "11.35 g", "65 g"), texts(macros.getChildAt(0)));
    }
}
