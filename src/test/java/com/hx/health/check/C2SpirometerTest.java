package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.HuXijiaCheckupActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C23 lung function entered by hand, graded against the profile's predicted values; C24 history and detail. */
public class C2SpirometerTest extends C2Check {
    @Test
    public void enteredLungFunctionIsGradedForTheProfileAndComesBackInHistoryAndDetail() {
        signIn("13800000023");
        UserDataBean user = MMKUtils.getUserdata();
        user.setGender("1");
        user.setHeight("160");
        MMKUtils.setUserData(user);
        HuXijiaCheckupActivity activity = launch(HuXijiaCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        enter("6.1", "3.0", "4.0", "5.2", "3.3");
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        enter("6.1", "3.0", "4.0", "5.2", "3.3", "1.4");
        // predicted for a man of 160 cm, 25: FEV1 3.66, FVC 4.22 -> 82% (mild), ratio 0.86 and FVC 95% (obstructive)
        TextView conclusion = activity.findViewById(R.id.jielunTxt);
        assertEquals("疑似轻度阻塞型肺通气功能障碍", conclusion.getText().toString());
        TextView lastFev1 = activity.findViewById(R.id.huxi2Txt);
        waitUntil(() -> lastFev1.getText().toString().equals("3.00"));

        activity.findViewById(R.id.luruTxt).performClick();
        enter("5.0", "1.5", "3.0", "4.0", "2.0", "1.0");
        waitUntil(() -> lastFev1.getText().toString().equals("1.50"));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.itemView).performClick();
        Activity detail = next(history);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("3.0", "4.0", "疑似轻度阻塞型肺通气功能障碍")));
    }
}
