/*
 * Robolectric tests for the health Q&A chat, the health-manager link on its preset card, and the
 * IM conversation list, all run against the local server that AppTest provides. Each test signs in
 * one account. Some tests then seed history or IM state through the app's own request classes,
 * InterfaceMode and TUIUtils, before launching a screen. Asynchronous loads are awaited with
 * waitUntil, after which the rendered rows are read back with texts. Screens opened by a click are
 * picked up with next.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.home.HealthCounselingActivity;
import com.hx.health.activity.home.MsgImActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.TUIUtils;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Health Q&A, chat with the health manager and the IM conversation list. */
@Config(qualifiers = "w411dp-h2000dp")
public class CounselingTest extends AppTest {
    /**
     * The single account for every test in this class, so server records such as stored(MOBILE,
     * "qa") are looked up under the user the screens signed in as.
     */
    private static final String MOBILE = "13800000226";

    /**
     * Rows are counted with getChildCount, which only counts laid-out children; the 2000dp screen
     * height in the class qualifier leaves room for all seven rows the first test expects.
     */
    private static RecyclerView chat(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** Signs in to IM through the app's own request, as MainActivity does after login. */
    private void imLogin(Activity activity) {
        TUIUtils.ImLogin(activity);
        // The IM login finishes asynchronously, and later link clicks branch on isUserLogined, so
        // the wait must end before they run.
        waitUntil(TUILogin::isUserLogined);
    }

    /** A question asked in an earlier visit, through the app's own request. */
    private static void askEarlier(String question) {
        // A one-element array gives the anonymous callback a slot it can write and the lambda
        // below can read, since captured locals must be effectively final.
        boolean[] asked = new boolean[1];
        new InterfaceMode(null).qaText(question, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                asked[0] = true;
            }
        });
        // Only onSuccess sets the flag, so an error response leaves this wait unsatisfied rather
        // than letting the test continue without history.
        waitUntil(() -> asked[0]);
    }

    /** History, then the preset card; a preset is answered from the list, free text by the server (empty refused); a reply can be copied. */
    @Test
    public void questionsFromPresetsAndFreeTextAreAnsweredAfterTheHistory() {
        signIn(MOBILE);
        askEarlier("每天走多少步合适");
        Activity screen = launch(HealthCounselingActivity.class, null);
        // Three rows: the earlier question and its answer (rows 0 and 1), then the preset card
        // (row 2).
        waitUntil(() -> chat(screen).getChildCount() == 3);
        List<String> shown = texts(chat(screen));
        assertEquals(List.of("每天走多少步合适", "一般建议每天 6000 步以上。"), shown.subList(0, 2));
        assertTrue(shown.toString(), shown.containsAll(List.of("高血压饮食要注意什么", "每天走多少步合适")));
        // Tapping the card's first preset adds the question and its answer as rows 3 and 4, taking
        // the count from 3 to 5.
        chat(screen).getChildAt(2).findViewById(R.id.problem1Txt).performClick();
        waitUntil(() -> chat(screen).getChildCount() == 5);
        assertEquals(List.of("高血压饮食要注意什么"), texts(chat(screen).getChildAt(3)));
        assertEquals(List.of("少盐少油，多吃蔬果，限制饮酒。"), texts(chat(screen).getChildAt(4)));
        screen.findViewById(R.id.inputTxt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The first confirm runs with the field still empty and must only toast, adding no rows.
        input.findViewById(R.id.confrim_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_message)).setText("睡不着怎么办");
        input.findViewById(R.id.confrim_btn).performClick();
        // The free-text question becomes row 5 and the server's reply row 6, so the count reaches
        // 7.
        waitUntil(() -> chat(screen).getChildCount() == 7);
        assertEquals(List.of("睡不着怎么办"), texts(chat(screen).getChildAt(5)));
        assertEquals(List.of("这是本地模拟服务的回答：请结合医生建议。"), texts(chat(screen).getChildAt(6)));
        assertTrue(server.stored(MOBILE, "qa").contains("睡不着怎么办"));
        View reply = chat(screen).getChildAt(6).findViewById(R.id.contentTxt);
        // A long press on the reply text opens a popup; its first child is clicked and the
        // clipboard is then checked for the reply text.
        reply.performLongClick();
        ViewGroup menu = (ViewGroup) Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("这是本地模拟服务的回答：请结合医生建议。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A pull-down after the whole history is shown adds no rows again and says there is no more. */
    @Test
    public void pullingDownPastTheOldestMessageRepeatsNothing() {
        signIn(MOBILE);
        askEarlier("每天走多少步合适");
        HealthCounselingActivity screen = launch(HealthCounselingActivity.class, null);
        waitUntil(() -> chat(screen).getChildCount() == 3);
        // Clears earlier toasts so the following wait can only be satisfied by a toast from this
        // refresh.
        ShadowToast.reset();
        // onRefresh is called directly, standing in for the pull-down gesture that triggers it.
        screen.onRefresh();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无更多聊天数据", ShadowToast.getTextOfLatestToast());
        // The adapter count, not just the visible rows, stays at 3, so no history row was appended
        // twice.
        assertEquals(3, chat(screen).getAdapter().getItemCount());
    }

    /** The card's health-manager link opens the IM chat with the servicer; before IM sign-in it refuses. */
    @Test
    public void healthManagerChatOpensOnceSignedInToIm() {
        signIn(MOBILE);
        // Drops any IM session so the first tap on the link takes the not-signed-in branch.
        TUIUtils.LogOut();
        Activity screen = launch(HealthCounselingActivity.class, null);
        // With no earlier question, the preset card is the only row.
        waitUntil(() -> chat(screen).getChildCount() == 1);
        View link = chat(screen).getChildAt(0).findViewById(R.id.jkglsTxt);
        link.performClick();
        waitUntil(() -> "消息服务未登录，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        imLogin(screen);
        link.performClick();
        // The chat activity is started asynchronously after the tap, so the queue is polled before
        // it is read.
        waitUntil(() -> Shadows.shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        assertEquals("servicer001", TUIC2CChatActivity.conversations(screen).optJSONObject(0).optString("id"));
        // The activity is fetched only after its intent has been queued, which the previous wait
        // guarantees.
        Activity im = next(screen);
        assertTrue(im instanceof TUIC2CChatActivity);
        assertTrue(texts(im.getWindow().getDecorView()).contains("健康顾问"));
    }

    /** The conversation list shows my chats newest first; staff start (type 2) hides back and closes the other screens. */
    @Test
    public void conversationListShowsMyChatsNewestFirst() {
        signIn(MOBILE);
        Activity before = launch(HealthCounselingActivity.class, null);
        // The startChat calls below need an IM session.
        imLogin(before);
        TUIUtils.startChat("servicer001", "健康顾问");
        // doctor002 is started last, so a newest-first list must put its row above servicer001's.
        TUIUtils.startChat("doctor002", "营养师");
        Activity screen = launch(MsgImActivity.class, new Intent().putExtra("type", 2));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.back_layout).getVisibility());
        // Opening the list with type 2 finishes the screen launched earlier.
        assertTrue(before.isFinishing());
        List<String> shown = texts(screen.findViewById(R.id.contactst_frameLayout));
        // startsWith is used because each row carries more text after the contact name.
        assertTrue(shown.toString(), shown.get(0).startsWith("营养师") && shown.get(1).startsWith("健康顾问"));
    }
}
