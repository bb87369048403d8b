package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.home.signboard.MealsRecordActivity;
import com.hx.health.activity.home.signboard.SignBoardActivity;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The daily sign-in board: today's kcal and ticks, sign today, fold the calendar, pick another day. */
public class SignBoardTest extends MealsAndTargetsTest {

    /** The month (or week) grid showing the selected day: only the current page marks a day. */
    private static GridView grid(SignBoardActivity board) {
        return find(board.findViewById(R.id.fl_content));
    }

    private static GridView find(View view) {
        if (view instanceof GridView && selected((GridView) view) >= 0) return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Index of the highlighted cell (white day number), or -1. */
    private static int selected(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_day)).getCurrentTextColor() == 0xffffffff) return i;
        return -1;
    }

    /** The label under the selected cell ("已签" / "未签" / ""). */
    private static String label(GridView grid) {
        return ((TextView) grid.getChildAt(selected(grid)).findViewById(R.id.tv_lunar_day)).getText().toString();
    }

    @Test
    public void signTodayFoldAndPickAnotherDay() {
        signInWithTargets("13700137003");
        String today = TimeUtils.getNowTimeString("yyyy-MM-dd");
        saveFoods(today, 1, new String[]{"f1", "2", "碗", "348", "300"}, new String[]{"f2", "1", "个", "72", "50"});
        SignBoardActivity board = launch(SignBoardActivity.class, null);
        TextView submit = board.findViewById(R.id.submitTxt);
        waitUntil(() -> grid(board) != null && "未签".equals(label(grid(board))) && ((TextView) board.findViewById(R.id.yisheruTxt)).getText().toString().equals("420.0"));
        assertEquals("签到", submit.getText().toString());
        assertEquals(CommonUtils.format1(Double.parseDouble(AppModel.totalkcal) - 420), ((TextView) board.findViewById(R.id.kesheruTxt)).getText().toString());
        assertTrue(grid(board).getChildCount() >= 28);

        submit.performClick();
        waitUntil(() -> "已签到".equals(submit.getText().toString()) && "已签".equals(label(grid(board))));
        assertEquals("签到成功", toast());
        assertTrue(ask((mode, answer) -> mode.signinList(answer)).contains("\"date\":\"" + today + "\",\"signin\":\"true\""));

        board.findViewById(R.id.zheView).performClick();
        waitUntil(() -> grid(board) != null && grid(board).getChildCount() == 7);
        assertEquals("查看全部", ((TextView) board.findViewById(R.id.zheTxt)).getText().toString());

        // Another day of the week: its own (empty) figures; its sign button sends nothing.
        GridView week = grid(board);
        int other = selected(week) == 0 ? 1 : 0;
        week.performItemClick(week.getChildAt(other), other, other);
        assertEquals("签到", submit.getText().toString());
        assertEquals(0, Double.parseDouble(((TextView) board.findViewById(R.id.yisheruTxt)).getText().toString()), 0);
        submit.performClick();
        waitUntil(() -> true);
        assertEquals("签到", submit.getText().toString());

        board.findViewById(R.id.canyinView).performClick();
        MealsRecordActivity meals = (MealsRecordActivity) next(board);
        assertFalse(today.equals(meals.getIntent().getStringExtra("data")));
    }

    /** The board's reply arriving after the user has left it (state saved) is taken without a crash; back on it, the calendar shows. */
    @Test
    public void replyAfterLeavingTheBoardThenReturning() {
        signInWithTargets("13700137013");
        String today = TimeUtils.getNowTimeString("yyyy-MM-dd");
        saveFoods(today, 1, new String[]{"f1", "2", "碗", "348", "300"});
        ActivityController<SignBoardActivity> controller;
        synchronized (server) { // the stand-in answers only once the user has left the board
            controller = Robolectric.buildActivity(SignBoardActivity.class).setup();
            controller.pause().stop().saveInstanceState(new Bundle());
        }
        SignBoardActivity board = controller.get();
        waitUntil(() -> ((TextView) board.findViewById(R.id.yisheruTxt)).getText().toString().equals("348.0"));
        controller.start().resume();
        waitUntil(() -> board.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
    }
}
