// Stand-in for Tencent TUIKit's one-to-one chat screen: records the conversation locally and shows the peer; no messages travel.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.TUILogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TUIC2CChatActivity extends Activity {
    private static final String EXTRA_USER_ID = "chatId";
    private static final String EXTRA_NICKNAME = "chatName";

    /** Opens a chat with userId for the signed-in user; does nothing when no one is signed in. */
    public static boolean startChat(Context context, String userId, String nickname) {
        TUILogin.getStore(context);
        if (!TUILogin.isUserLogined() || userId == null) {
            return false;
        }
        JSONArray kept = conversations(context);
        JSONArray updated = new JSONArray();
        try {
            updated.put(new JSONObject().put("id", userId).put("name", nickname).put("time", System.currentTimeMillis()));
            for (int i = 0; i < kept.length(); i++) {
                if (!userId.equals(kept.getJSONObject(i).getString("id"))) {
                    updated.put(kept.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TUILogin.getStore(context).edit().putString("conversations_" + TUILogin.getLoginUser(), updated.toString()).apply();
        Intent intent = new Intent(context, TUIC2CChatActivity.class).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_NICKNAME, nickname);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** The signed-in user's conversations, newest first: objects with id, name, time. */
    public static JSONArray conversations(Context context) {
        TUILogin.getStore(context);
        String json = TUILogin.isUserLogined() ? TUILogin.getStore(context).getString("conversations_" + TUILogin.getLoginUser(), null) : null;
        try {
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        setTitle(nickname);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(nickname != null ? nickname : getIntent().getStringExtra(EXTRA_USER_ID));
        TextView note = new TextView(this);
        // Only the peer's name and this status note are shown, where the TUIKit chat screen has a
        // message list and an input bar.
        note.setText("消息服务未连接");
        root.addView(title);
        root.addView(note);
        setContentView(root);
    }
}
