// Stand-in for Tencent TUIKit TUIConversationFragment: lists the signed-in user's local conversations; a tap reopens the chat.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TUIConversationFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        listView = new ListView(requireContext());
        TextView empty = new TextView(requireContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        frame.addView(listView);
        frame.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read from the local store on each resume, where the TUIKit fragment loads
        // conversations through the IM SDK and refreshes them as messages arrive.
        JSONArray conversations = TUIC2CChatActivity.conversations(requireContext());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject item = conversations.optJSONObject(i);
            rows.add(item.optString("name", item.optString("id")) + "    " + DateFormat.format("MM-dd HH:mm", item.optLong("time")));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject item = conversations.optJSONObject(position);
            TUIC2CChatActivity.startChat(requireContext(), item.optString("id"), item.optString("name", null));
        });
    }
}
