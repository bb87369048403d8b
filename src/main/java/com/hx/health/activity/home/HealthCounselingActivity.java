/*
 * Runs a health consultation chat screen whose rows all live in mData: type 1 is a card of
 * suggested questions, type 2 a reply bubble and type 3 a user bubble. initData loads the question
 * card and the first history page, and each pull-down fetches an older page using the index and
 * lessid cursor. Typed text goes through a reused input dialog to sendData, which posts it and
 * appends the server's reply. Tapping a suggested question echoes it and appends its stored answer
 * one second later. Another link on the card asks the server for a contact and opens a chat
 * through TUIUtils.
 */
package com.hx.health.activity.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.AiMsgBean;
import com.hx.health.bean.ChatBean;
import com.hx.health.bean.QaMsgBean;
import com.hx.health.dialog.InputTextMsgDialog;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.BubblePopupView;
import com.tencent.qcloud.tuikit.timcommon.component.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//健康咨询
public class HealthCounselingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-down container whose refresh triggers onRefresh; both history callbacks stop its
     * spinner, so it never stays spinning after a response or failure.
     */
    private SwipeRefreshLayout mMainRefresh;
    private RecyclerView recyclerView;
    /**
     * The single list behind the chat, shared by the adapter and every callback. Rows are only
     * appended at the end (new messages) or inserted at position 0 (older history). Each row's
     * type picks its layout: 1, 2 or any other value.
     */
    private List<ChatBean> mData = new ArrayList<>();
    /**
     * Adapter built on mData itself, so a list change followed by notifyDataSetChanged is enough
     * to redraw.
     */
    private MyQuickAdapter myQuickAdapter;
    /**
     * Not edited in place: tapping it opens the input dialog, and the text is sent from there.
     */
    private TextView inputTxt;
    /**
     * This holds the id of the last (oldest) element of the last non-empty history page. It stays empty
     * until such a page has arrived.
     */
    private String lessid = "";
    /**
     * Number of history items loaded so far, sent as the paging offset. While it is 0, getHistory
     * treats the response as the first page: it scrolls to the bottom and stays silent when the
     * result is empty.
     */
    private int index = 0;

    @Override
    public int getContentView() {
        // Layout for this screen; it must contain main_refresh, recyclerView and inputTxt, which
        // initView looks up.
        return R.layout.activity_zixun;
    }

    /**
     * Wires the views that the callbacks in initData, getHistory and sendData later use, so these
     * fields have to be assigned before any of those responses arrive.
     */
    @Override
    protected void initView() {
        setTitleStr("健康咨询");
        mMainRefresh = findViewById(R.id.main_refresh);
        mMainRefresh.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Top-to-bottom list with no reversal, so the newest row is the last position and
        // scrolling to getItemCount() - 1 shows it.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter receives mData by reference, so rows that callbacks add to mData become
        // visible after notifyDataSetChanged.
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

        // Opening the dialog on click keeps the keyboard and sending logic in InputTextMsgDialog.
        inputTxt = findViewById(R.id.inputTxt);
        inputTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }

    /**
     * Starts two independent requests. Whichever answers first, the question card ends up last:
     * history rows are inserted at position 0 and the card is appended at the end. If the card
     * arrives first, [card] becomes [h1, h2, card]; if history arrives first, [h1, h2] becomes
     * [h1, h2, card].
     */
    @Override
    protected void initData() {
        new InterfaceMode(mContext).qaList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // Parses the whole response as a list of AiMsgBean. Each entry supplies a question
                // name for the card and the answer content shown when that question is tapped.
                ArrayList<AiMsgBean> data = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<AiMsgBean>>() {
                }.getType());
                // One type-1 row carries the entire list; convert turns up to ten of its entries
                // into tappable questions.
                ChatBean chatBean = new ChatBean();
                chatBean.setType(1);
                chatBean.setQaList(data);
                mData.add(chatBean);
                myQuickAdapter.notifyDataSetChanged();
                // With only the card present, getItemCount() is 1, so this scrolls to position 0;
                // after history it scrolls to the card at the bottom.
                recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
            }
        });
        getHistory();
    }

    /**
     * Requests one page of older messages. It sends the current offset and the id of the oldest
     * message shown so far; on the first call these are 0 and the empty string. It is called from
     * initData for the first page and from onRefresh for every later page.
     */
    protected void getHistory() {
        // Uses the error-reporting callback, so a failed request still reaches onFailed and
        // releases the refresh spinner.
        new InterfaceMode(mContext).qaHistory(index, lessid, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
                // The cursor is left untouched on failure, so the next pull-down asks for the same
                // page again.
                mMainRefresh.setRefreshing(false);
                // Shows the server or network message as it was received.
                ToastUtils.s(errorMsg);
            }

            @Override
            protected void onSuccess(String resultMsg) {
                mMainRefresh.setRefreshing(false);
                // An empty body means no more history. On the first load (index 0) nothing is
                // shown, since a user with no past messages should get no warning; on later
                // pull-downs a toast says there is no more chat data.
                if (CommonUtils.isEmpty(resultMsg)) {
                    if (index != 0) {
                        ToastUtils.s("暂无更多聊天数据");
                    }
                } else {
                    // Parses the page as QaMsgBean items, each with a role, a text and an id.
                    List<QaMsgBean> datas = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<QaMsgBean>>() {
                    }.getType());
                    // Each item is inserted at position 0 in turn. For a page [a, b, c] on top of
                    // existing rows R, the list becomes [c, b, a, R...], so the page is shown in
                    // reverse of its response order.
                    for (QaMsgBean data : datas) {
                        ChatBean chatBean = new ChatBean();
                        // Only the exact role "user" becomes a user bubble (3); any other role,
                        // including a missing one, becomes a reply bubble (2).
                        chatBean.setType("user".equals(data.getRole()) ? 3 : 2);
                        chatBean.setContent(data.getText());
                        mData.add(0, chatBean);
                    }
                    // A full refresh is used because a whole block of rows was inserted at the
                    // top.
                    myQuickAdapter.notifyDataSetChanged();
                    // Only the first page jumps to the bottom. Later pages add rows above the
                    // current ones without requesting a scroll.
                    if (index == 0) {
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                    }
                    // This sets the cursor for the next pull-down. index grows by the page size
                    // (0, then 20 after a 20-item page, then 40), and lessid becomes the id of the
                    // page's last (oldest) element, which now sits at the top. An empty page
                    // leaves both values unchanged.
                    if (datas.size() > 0) {
                        index += datas.size();
                        lessid = datas.get(datas.size() - 1).getId();
                    }
                }
            }
        });
    }

    /**
     * Adds the user's message as a type-3 row and shows it before the request is made. The row
     * stays even if no reply comes, and the reply is appended only if the response parses.
     */
    protected void sendData(String msg) {
        ChatBean chatBean = new ChatBean();
        chatBean.setType(3);
        chatBean.setContent(msg);
        mData.add(chatBean);
        myQuickAdapter.notifyDataSetChanged();
        // Scrolls to the new last row so the message just typed is visible.
        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
        // Sends the raw message text; the reply is handled in the callback below.
        new InterfaceMode(mContext).qaText(msg, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // Only the "text" of the first element of the returned array is shown. If the
                    // body is not such an array or lacks that key, no reply row is added and a
                    // toast tells the user.
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    // An empty array makes getJSONObject(0) throw, which lands in the catch below
                    // like any other parse problem.
                    JSONObject object = jsonArray.getJSONObject(0);
                    String text = object.getString("text");
                    ChatBean chatBean = new ChatBean();
                    chatBean.setType(2);
                    chatBean.setContent(text);
                    // The reply is appended at the current end. If two messages are sent quickly,
                    // each reply follows whatever rows exist when its response arrives, in arrival
                    // order.
                    mData.add(chatBean);
                    myQuickAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                } catch (Exception e) {
                    ToastUtils.s("暂无回复，请稍后再试");
                }

            }
        });
    }

    /**
     * Screen coordinates of the latest touch on any bubble. They are shared by all rows, written
     * by each bubble's touch listener and read by its long-click listener to place the copy popup.
     * The touch down reaches onTouch before a long click fires, so they hold the press position.
     */
    float mRawX, mRawY;

    /**
     * Maps each ChatBean's type to a row layout and binds it. Type 1 gets the question card with
     * its click handlers; type 2 gets a reply bubble; type 3 gets a user bubble with avatar. Types
     * 2 and 3 both offer a copy popup.
     */
    public class MyQuickAdapter extends QuickAdapter<ChatBean> {
        @Override
        public int getItemViewType(int position) {
            // Reads the activity's mData directly; this equals the adapter's data only because the
            // same list instance was passed to the constructor.
            return mData.get(position).getType();
        }

        public MyQuickAdapter(List<ChatBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            // Any type other than 1 or 2 falls through to the type-3 layout.
            if (viewType == 1) {
                return R.layout.item_chat1;
            } else if (viewType == 2) {
                return R.layout.item_chat2;
            } else {
                return R.layout.item_chat3;
            }
        }

        @Override
        public void convert(VH holder, ChatBean data, final int position) {
            // Binds the suggested-question card. There are ten fixed slots and one contact link.
            if (getItemViewType(position) == 1) {
                TextView problem1Txt = (TextView) holder.getView(R.id.problem1Txt);
                TextView problem2Txt = (TextView) holder.getView(R.id.problem2Txt);
                TextView problem3Txt = (TextView) holder.getView(R.id.problem3Txt);
                TextView problem4Txt = (TextView) holder.getView(R.id.problem4Txt);
                TextView problem5Txt = (TextView) holder.getView(R.id.problem5Txt);
                TextView problem6Txt = (TextView) holder.getView(R.id.problem6Txt);
                TextView problem7Txt = (TextView) holder.getView(R.id.problem7Txt);
                TextView problem8Txt = (TextView) holder.getView(R.id.problem8Txt);
                TextView problem9Txt = (TextView) holder.getView(R.id.problem9Txt);
                TextView problem10Txt = (TextView) holder.getView(R.id.problem10Txt);
                TextView jkglsTxt = (TextView) holder.getView(R.id.jkglsTxt);
                List<AiMsgBean> qalist = data.getQaList();
                // A null list leaves all ten slots as the layout or an earlier binding set them.
                // Otherwise the first min(size, 10) slots get names and are made visible. For
                // example, with 4 entries, slots 1–4 are filled and slots 5–10 are not touched;
                // entries past the tenth are never shown.
                if (qalist != null) {
                    if (qalist.size() >= 1) {
                        problem1Txt.setText(qalist.get(0).getName());
                        problem1Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 2) {
                        problem2Txt.setText(qalist.get(1).getName());
                        problem2Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 3) {
                        problem3Txt.setText(qalist.get(2).getName());
                        problem3Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 4) {
                        problem4Txt.setText(qalist.get(3).getName());
                        problem4Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 5) {
                        problem5Txt.setText(qalist.get(4).getName());
                        problem5Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 6) {
                        problem6Txt.setText(qalist.get(5).getName());
                        problem6Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 7) {
                        problem7Txt.setText(qalist.get(6).getName());
                        problem7Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 8) {
                        problem8Txt.setText(qalist.get(7).getName());
                        problem8Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 9) {
                        problem9Txt.setText(qalist.get(8).getName());
                        problem9Txt.setVisibility(View.VISIBLE);
                    }
                    if (qalist.size() >= 10) {
                        problem10Txt.setText(qalist.get(9).getName());
                        problem10Txt.setVisibility(View.VISIBLE);
                    }
                }
                // Tapping a question first adds it as a user row. One second later it adds the
                // stored answer for the same list index as a reply row. The other nine slots
                // repeat this with their own index.
                problem1Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        // Uses the text currently shown in the slot, which is the name bound from
                        // qalist.get(0).
                        chatBean.setContent(problem1Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        // The Timer runs this task on its own thread, so the list update, the adapter
                        // refresh and the scroll are handed to the main thread through ThreadUtil.runOnMain.
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // qalist is captured at bind time and is read on the Timer thread
                                // when the task runs, one second after the tap.
                                chatBean.setContent(qalist.get(0).getContent());
                                // TimerTask implements Runnable, so it can be passed here; it is
                                // only run as a plain Runnable on the main thread and is not
                                // scheduled.
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        // Each tap creates its own Timer. Two quick taps schedule two answers,
                        // each about 1000 ms after its own tap.
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem2Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem2Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Second slot, so it answers with the entry at index 1.
                                chatBean.setContent(qalist.get(1).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem3Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem3Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Third slot; the answer is the entry at index 2.
                                chatBean.setContent(qalist.get(2).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem4Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem4Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Fourth slot; the answer is the entry at index 3.
                                chatBean.setContent(qalist.get(3).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem5Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem5Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Fifth slot; the answer is the entry at index 4.
                                chatBean.setContent(qalist.get(4).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem6Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem6Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Sixth slot; the answer is the entry at index 5.
                                chatBean.setContent(qalist.get(5).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem7Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem7Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Seventh slot; the answer is the entry at index 6.
                                chatBean.setContent(qalist.get(6).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem8Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem8Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Eighth slot; the answer is the entry at index 7.
                                chatBean.setContent(qalist.get(7).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem9Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem9Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Ninth slot; the answer is the entry at index 8.
                                chatBean.setContent(qalist.get(8).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                problem10Txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.setType(3);
                        chatBean.setContent(problem10Txt.getText().toString());
                        mData.add(chatBean);
                        myQuickAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setType(2);
                                // Tenth slot; the answer is the entry at index 9, the last one the
                                // card can show.
                                chatBean.setContent(qalist.get(9).getContent());
                                ThreadUtil.runOnMain(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mData.add(chatBean);
                                        myQuickAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(myQuickAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 1000);
                    }
                });
                // Asks the server for a contact and opens a chat with the first one returned,
                // using its imuserid as the chat id and its nickname as the title.
                jkglsTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InterfaceMode(mContext).servicerHealth(new StringCallback() {
                            @Override
                            protected void onSuccess(String resultMsg) {
                                // An empty response does nothing; no chat is opened and no message
                                // is shown.
                                if (CommonUtils.isEmpty(resultMsg)) {
                                    return;
                                }
                                try {
                                    JSONArray jsonArray = new JSONArray(resultMsg);
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    String nickname = object.getString("nickname");
                                    // getString throws JSONException when either key is missing.
                                    // The catch below then prints the stack trace and no chat is
                                    // opened; an empty array fails the same way at
                                    // getJSONObject(0).
                                    TUIUtils.startChat(object.getString("imuserid"), nickname);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            } else if (getItemViewType(position) == 2) {
                // Reply bubble: shows the text and offers a copy popup on long press.
                TextView view = (TextView) holder.getView(R.id.contentTxt);
                view.setText(data.getContent());

                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Records where the finger is and returns false, so the touch is not
                        // consumed and the view can still detect the long press.
                        mRawX = event.getRawX();
                        mRawY = event.getRawY();
                        return false;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A new popup is built on every long press. It has a single copy item and
                        // uses a reversal height of 80.
                        BubblePopupView popupView = new BubblePopupView(v.getContext());
                        popupView.setShowTouchLocation(false);
                        popupView.setmReversalHeight(80);
                        List<String> list = new ArrayList<>();
                        list.add("复制");
                        // Passes the row position and the coordinates saved by the touch listener
                        // to place the popup.
                        popupView.showPopupListWindow(v, position, mRawX, mRawY, list, new BubblePopupView.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                // Returns true for every row.
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position) {
                                // Copies the content of the ChatBean bound to this row, captured
                                // at bind time; the position arguments are not used.
                                AppUtils.copyContentToClipboard(data.getContent(), mContext);
                            }
                        });
                        // Returning false reports the long click as not consumed to the view.
                        return false;
                    }
                });

            } else {
                // User bubble: the same as the reply bubble, plus the current user's avatar.
                TextView view = (TextView) holder.getView(R.id.contentTxt);
                RoundCornerImageView headImg = (RoundCornerImageView) holder.getView(R.id.headImg);
                // Loads the avatar from the locally stored user data on every bind, so each user
                // row shows the current picture.
                ImgLoad.LoadImg(MMKUtils.getUserdata().getWechatimg(), headImg);
                view.setText(data.getContent());

                // Saves the press position for the long-click popup below, as in the reply bubble.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mRawX = event.getRawX();
                        mRawY = event.getRawY();
                        return false;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BubblePopupView popupView = new BubblePopupView(v.getContext());
                        popupView.setShowTouchLocation(false);
                        popupView.setmReversalHeight(80);
                        List<String> list = new ArrayList<>();
                        list.add("复制");
                        popupView.showPopupListWindow(v, position, mRawX, mRawY, list, new BubblePopupView.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position) {
                                // Copies the bound row's content, the same as in the reply bubble.
                                AppUtils.copyContentToClipboard(data.getContent(), mContext);
                            }
                        });
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Each pull-down loads the next older page using the cursor left by the last successful
     * non-empty page.
     */
    @Override
    public void onRefresh() {
        // If a pull-down starts before the previous response arrives, both requests carry the same
        // cursor.
        getHistory();
    }

    //创建评论对话框
    private InputTextMsgDialog inputTextMsgDialog;

    /**
     * The dialog is created once and reused; the hint is set only when it is created. The send
     * listener is set again on every call, replacing the previous one, so each send goes through
     * one listener.
     */
    private void showCommentDialog() {
        if (inputTextMsgDialog == null) {
            // Uses the centered dialog style.
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
            inputTextMsgDialog.setHint("请输入内容");
        }
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // Text that is empty or only whitespace is rejected with a toast. Otherwise the
                // untrimmed msg is sent, so any leading and trailing spaces reach sendData as
                // typed.
                if (!msg.trim().equals("")) {
                    sendData(msg);
                } else {
                    ToastUtils.s("请输入内容！");
                }
            }
        });
        // Shows the same dialog instance every time after the first.
        inputTextMsgDialog.show();
    }
}
