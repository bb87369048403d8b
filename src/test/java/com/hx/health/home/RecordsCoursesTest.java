/*
 * Checks the health-record screens and the sport-course list against data the test first writes
 * through the app's own calls. Profile fields go in with saveUserData and readings with
 * QuotaConfig's send methods. Each screen is then launched and its text views compared, and views
 * are tapped to check with next which activity starts. The course list is read twice, before and
 * after the locally stored user data gets new course tags, to show that the groups follow those
 * tags.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.check.history.BloodOxygenHistoryActivity;
import com.hx.health.activity.check.history.BloodPressureHistoryActivity;
import com.hx.health.activity.home.HealthDataActivity;
import com.hx.health.activity.home.HealthRecordsActivity;
import com.hx.health.activity.home.SportsCoursesListActivity;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.TimeUtils;

import org.junit.Test;

import java.util.Arrays;

/** Health-record overview, its data cards; sport-course groups by my course tags. */
public class RecordsCoursesTest extends AppTest {

    @Test
    public void recordOverviewThenDataCards() {
        signIn("13700137008");
        // Gender "1" is expected to read 男, 170 to show as the height, and 小禾 as the nickname.
        ask((mode, answer) -> mode.saveUserData("1990-05-06", "1", "小禾", "60", "170", "", answer));
        HealthRecordsActivity records = launch(HealthRecordsActivity.class, null);
        TextView name = records.findViewById(R.id.nameTxt);
        waitUntil(() -> name.getText().toString().equals("昵称：小禾"));
        assertEquals("性别：男", ((TextView) records.findViewById(R.id.genderTxt)).getText().toString());
        assertEquals("身高：170cm", ((TextView) records.findViewById(R.id.heightTxt)).getText().toString());
        // The age is worked out with the same TimeUtils.getAge call the screen is compared
        // against, so the check holds whatever day the test runs.
        assertEquals("年龄：" + TimeUtils.getAge("1990-05-06"), ((TextView) records.findViewById(R.id.ageTxt)).getText().toString());
        assertEquals("手机：13700137008", ((TextView) records.findViewById(R.id.phoneTxt)).getText().toString());
        records.findViewById(R.id.xueya1View).performClick();
        assertTrue(next(records) instanceof HealthDataActivity);
    }

    /** The cards show the latest readings, each as its card reads it, and open their histories. */
    @Test
    public void dataCardsShowLatestReadingsAndOpenHistories() {
        signIn("13700137010");
        // QuotaConfig is built with null and used here only for its send calls.
        QuotaConfig quota = new QuotaConfig(null);
        // Blood pressure is sent as 128, 82 and 70, and the card shows only the first two, as
        // "128/82mmHg". Oxygen 97 shows as "97%", and glucose 5.8 shows under its "血糖：" label.
        ask((mode, answer) -> quota.sendXueYa("128", "82", "70", answer));
        ask((mode, answer) -> quota.sendXueYang("97", "66", answer));
        ask((mode, answer) -> quota.sendXueTang("5.8", answer));
        HealthDataActivity data = launch(HealthDataActivity.class, null);
        TextView pressure = data.findViewById(R.id.value6Txt);
        waitUntil(() -> pressure.getText().toString().equals("128/82mmHg"));
        assertEquals("97%", ((TextView) data.findViewById(R.id.value9Txt)).getText().toString());
        assertEquals("血糖：5.8mmol/l", ((TextView) data.findViewById(R.id.value7Txt)).getText().toString());
        data.findViewById(R.id.view6).performClick();
        assertTrue(next(data) instanceof BloodPressureHistoryActivity);
        data.findViewById(R.id.view9).performClick();
        assertTrue(next(data) instanceof BloodOxygenHistoryActivity);
    }

    /**
     * Launches a fresh list each time and waits for rows, so a call made after the tags change
     * reads them again.
     */
    private static SportsCoursesListActivity courses() {
        SportsCoursesListActivity list = launch(SportsCoursesListActivity.class, null);
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return list;
    }

    @Test
    public void courseGroupsFollowMyTags() {
        signIn("13700137009");
        // Each group is a tag row followed by its course, giving two groups under the signed-in
        // user's tags.
        assertEquals(Arrays.asList("减脂燃脂", "开合跳", "体态改善", "靠墙站立"), texts(courses().findViewById(R.id.recyclerView)));
        UserDataBean me = MMKUtils.getUserdata();
        CourseTuiJianBean course = me.getCourseSportData();
        // Only the local copy kept through MMKUtils changes here; once the tags become 塑形, just
        // the 体态改善 group remains.
        course.setTags("塑形");
        me.setCourseSportData(course);
        MMKUtils.setUserData(me);
        assertEquals(Arrays.asList("体态改善", "靠墙站立"), texts(courses().findViewById(R.id.recyclerView)));
    }
}
