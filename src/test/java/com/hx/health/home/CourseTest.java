/*
 * Robolectric tests for the sports-course flow: the body-data rulers, the preference wizard
 * (shape, body part, habit, injury, duration, goals, guide), and the course video screen.
 * signInWithBody writes weight and height both to the server user record and to the cached
 * UserDataBean in MMKUtils, so screens that read either source start out agreeing. The wizard
 * tests advance one step at a time by clicking nextTxt and fetching the started activity with
 * next. They then search server.userJson and the cached user for the stored choices.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.home.SportsCoursesDetailsActivity;
import com.hx.health.activity.home.course.SportsCoursesActivity;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.activity.home.course.SportsCoursesGuideActivity;
import com.hx.health.activity.home.course.SportsCoursesHabitActivity;
import com.hx.health.activity.home.course.SportsCoursesPartActivity;
import com.hx.health.activity.home.course.SportsCoursesPowerActivity;
import com.hx.health.activity.home.course.SportsCoursesShapeActivity;
import com.hx.health.activity.home.course.SportsCoursesWoundActivity;
import com.hx.health.bean.CourseListBean;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.widget.scaleview.BaseScaleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jzvd.JzvdStd;

/** Body data on the rulers, the course preference wizard and a course video. */
public class CourseTest extends AppTest {
    /**
     * All tests use this account, and each check of server.userJson searches the JSON stored for
     * it.
     */
    private static final String MOBILE = "13800000220";

    private static String title(Activity activity) {
        // Reads the text of the screen's title bar, which the video test compares with the course
        // content.
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    /** Signs in with this height and weight on the server and in the cached user (no course choices yet). */
    private void signInWithBody(String weight, String height) {
        // Signing in first makes the save below go to this account.
        signIn(MOBILE);
        boolean[] saved = new boolean[1];
        // Only weight and height are passed; the other profile arguments are null.
        new InterfaceMode(null).saveUserData(null, null, null, weight, height, null, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                saved[0] = true;
            }
        });
        // Waits for the server to confirm the save, so a screen launched next reads the updated
        // record.
        waitUntil(() -> saved[0]);
        // A new UserDataBean replaces any cached user, so it carries no course sport data and only
        // the given weight and height.
        UserDataBean user = new UserDataBean();
        user.setWeight(weight);
        user.setHeight(height);
        MMKUtils.setUserData(user);
    }

    /** The values set on the rulers go to the server and the cached user; next opens the shape step. */
    @Test
    public void rulersSaveWeightAndHeightThenOpenTheShapeStep() {
        // Empty strings give the rulers no stored body values to start from.
        signInWithBody("", "");
        Activity screen = launch(SportsCoursesBasicActivity.class, null);
        ((BaseScaleView) screen.findViewById(R.id.weightScale)).setCurScale(65);
        ((BaseScaleView) screen.findViewById(R.id.heightScale)).setCurScale(175);
        // Setting the ruler updates its label; 65 is shown as "65kg".
        assertEquals("65kg", ((TextView) screen.findViewById(R.id.weightTxt)).getText().toString());
        screen.findViewById(R.id.nextTxt).performClick();
        // The save runs asynchronously, so the test waits for the weight in the user JSON; values
        // are stored as strings.
        waitUntil(() -> server.userJson(MOBILE).contains("\"weight\":\"65\""));
        assertTrue(server.userJson(MOBILE).contains("\"height\":\"175\""));
        // Besides weight and height, the save adds a sporttagsfirst entry with value first to the
        // user's key/value list.
        assertTrue(server.userJson(MOBILE).contains("{\"key\":\"sporttagsfirst\",\"value\":\"first\"}"));
        // The cached user is updated as well, not only the server record.
        assertEquals("175", MMKUtils.getUserdata().getHeight());
        assertTrue(next(screen) instanceof SportsCoursesShapeActivity);
    }

    /** The rulers from the meal screen (type 1): "完成" without touching the rulers keeps the stored body data and refreshes the kcal targets. */
    @Test
    public void finishingWithoutMovingTheRulersKeepsTheStoredValuesAndRefreshesKcal() {
        signInWithBody("70", "170");
        // Clears the total so the assertions below prove the finish recomputed it rather than
        // reusing an earlier value.
        AppModel.totalkcal = "";
        // Type 1 opens the rulers in their meal-screen mode, where the button reads "完成" and
        // finishes instead of moving to the next step.
        Activity screen = launch(SportsCoursesBasicActivity.class, new Intent().putExtra("type", 1));
        TextView done = screen.findViewById(R.id.nextTxt);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        waitUntil(screen::isFinishing);
        // The rulers were not moved, so the cached 70 and 170 must survive the save unchanged.
        assertEquals("70", MMKUtils.getUserdata().getWeight());
        assertEquals("170", MMKUtils.getUserdata().getHeight());
        // Stand-in rule: (10*70 + 6.25*170 - 5*30 - 161) * 1.3, split 0.3 / 0.4 / 0.3 over the meals.
        assertEquals("1887", AppModel.totalkcal);
        // Worked: 700 + 1062.5 − 150 − 161 = 1451.5, times 1.3 gives 1886.95, shown as 1887; 0.3
        // of that is 566.085, giving 566, and 0.4 is 754.78, giving 755.
        assertEquals("566", AppModel.zaokcal);
        assertEquals("755", AppModel.zhongkcal);
    }

    /** Shape (refused until one is picked), two body parts, habit, injury, duration and two goals are stored together. */
    @Test
    public void preferenceWizardStoresEveryChoiceAsSportTags() {
        signInWithBody("70", "170");
        Activity shape = launch(SportsCoursesShapeActivity.class, null);
        // With no shape picked, next only shows a toast and opens nothing.
        shape.findViewById(R.id.nextTxt).performClick();
        assertEquals("请选择体型", ShadowToast.getTextOfLatestToast());
        // view2 is the shape that the later assertions find stored as 梨型.
        shape.findViewById(R.id.view2).performClick();
        shape.findViewById(R.id.nextTxt).performClick();
        Activity part = next(shape);
        assertTrue(part instanceof SportsCoursesPartActivity);
        RecyclerView parts = part.findViewById(R.id.recyclerView);
        // The nine body-part rows load asynchronously; clicking before they are bound would find
        // no child.
        waitUntil(() -> parts.getChildCount() == 9);
        parts.getChildAt(0).findViewById(R.id.itemView).performClick();
        // Rows 0 and 3 are picked and are stored together as "全身,腰腹部".
        parts.getChildAt(3).findViewById(R.id.itemView).performClick();
        part.findViewById(R.id.nextTxt).performClick();
        Activity habit = next(part);
        assertTrue(habit instanceof SportsCoursesHabitActivity);
        RecyclerView habits = habit.findViewById(R.id.recyclerView);
        waitUntil(() -> habits.getChildCount() == 3);
        // Habit row 1 is stored as 跑步.
        habits.getChildAt(1).findViewById(R.id.itemView).performClick();
        habit.findViewById(R.id.nextTxt).performClick();
        Activity wound = next(habit);
        assertTrue(wound instanceof SportsCoursesWoundActivity);
        // img1 is stored as the injury 膝盖, and rb2 below as the duration 30.
        wound.findViewById(R.id.img1).performClick();
        wound.findViewById(R.id.nextTxt).performClick();
        Activity power = next(wound);
        assertTrue(power instanceof SportsCoursesPowerActivity);
        power.findViewById(R.id.rb2).performClick();
        power.findViewById(R.id.nextTxt).performClick();
        Activity goals = next(power);
        assertTrue(goals instanceof SportsCoursesActivity);
        ((CheckBox) goals.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) goals.findViewById(R.id.cb4)).setChecked(true);
        // cb1 and cb4 are stored as "减脂减重,体态修复,", each tag followed by a comma.
        goals.findViewById(R.id.quedingTxt).performClick();
        // Waits until confirm has queued the guide screen before the server JSON is read.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(goals).peekNextStartedActivity() != null);
        String stored = server.userJson(MOBILE);
        // The loop variable is part2 because part already names the body-part activity.
        for (String part2 : List.of("梨型", "全身,腰腹部", "跑步", "膝盖", "30", "减脂减重,体态修复,"))
            assertTrue(part2 + " in " + stored, stored.contains(part2));
        assertEquals("梨型", MMKUtils.getUserdata().getCourseSportData().getShape());
        Activity guide = next(goals);
        assertTrue(guide instanceof SportsCoursesGuideActivity);
        guide.findViewById(R.id.quedingImg).performClick();
        // Confirming on the guide finishes all seven wizard screens, not only the guide.
        for (Activity step : List.of(shape, part, habit, wound, power, goals, guide)) assertTrue(step.isFinishing());
    }

    /** Coming back to the wizard, every step starts from the stored choices, so going straight through keeps them. */
    @Test
    public void revisitedWizardStartsFromTheStoredChoices() {
        signInWithBody("70", "170");
        UserDataBean user = MMKUtils.getUserdata();
        // The choices are placed only in the cached user, never sent to the server, so any of them
        // found on the server later must have been resubmitted by the wizard.
        user.setCourseSportData(GsonUtil.getModel("{\"shape\":\"苹果型\",\"motionpart\":\"腿部,颈部\",\"motionhabit\":\"跳绳\","
                + "\"injuryillness\":\"腰部\",\"mtiontime\":\"40\",\"tags\":\"抗衰益智,\"}", CourseTuiJianBean.class));
        MMKUtils.setUserData(user);
        Activity step = launch(SportsCoursesShapeActivity.class, null);
        // Clicks next on each step without choosing anything until the goals screen opens. Steps
        // with a list first wait for rows, so their preselection from the cached choices is in
        // place before advancing.
        while (!(step instanceof SportsCoursesActivity)) {
            Activity current = step;
            if (current.findViewById(R.id.recyclerView) != null) waitUntil(() -> ((RecyclerView) current.findViewById(R.id.recyclerView)).getChildCount() > 0);
            current.findViewById(R.id.nextTxt).performClick();
            step = next(current);
        }
        // cb5 is checked because the cached tags contain 抗衰益智.
        assertTrue(((CheckBox) step.findViewById(R.id.cb5)).isChecked());
        step.findViewById(R.id.quedingTxt).performClick();
        // The confirm saves under the hxhealthsporttags key; its appearance means the save has
        // reached the server.
        waitUntil(() -> server.userJson(MOBILE).contains("hxhealthsporttags"));
        for (String kept : List.of("苹果型", "腿部,颈部", "跳绳", "腰部", "40", "抗衰益智,"))
            assertTrue(kept, server.userJson(MOBILE).contains(kept));
    }

    /** The course video the list passes is titled by its text and set up in the player. */
    @Test
    public void courseVideoPlaysTheVideoItWasGiven() {
        signIn(MOBILE);
        // The video JSON has an empty images field and a URL on the local server; the screen must
        // rely on content and video alone.
        CourseListBean.VideosBean video = GsonUtil.getModel("{\"name\":\"开合跳\",\"images\":\"\",\"video\":\"" + server.url()
                + "/static/c1.mp4\",\"content\":\"热身燃脂\"}", CourseListBean.VideosBean.class);
        Activity screen = launch(SportsCoursesDetailsActivity.class, new Intent().putExtra("data", video));
        // Both the title and the body show the content field, not the name.
        assertEquals("热身燃脂", title(screen));
        assertEquals("热身燃脂", ((TextView) screen.findViewById(R.id.contentTxt)).getText().toString());
        JzvdStd player = screen.findViewById(R.id.videoView);
        // Only the data source handed to the player is checked, not whether playback started.
        assertEquals(server.url() + "/static/c1.mp4", player.jzDataSource.getCurrentUrl());
    }
}
