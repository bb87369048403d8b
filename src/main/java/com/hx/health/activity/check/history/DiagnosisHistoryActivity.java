/*
 * Lists past face and tongue diagnosis results and opens the full report in a web page when a row
 * is tapped. getData requests records of kind "facediag,tonguediag", reads each record's summary
 * JSON into a MianSheBean (time, score, disease name, exam id) and appends it to mData, the
 * adapter's list. On a tap, MyQuickAdapter first requests a ticket through InterfaceMode. Only
 * after that reply arrives does it start WebActivity, with a report address built from the row's
 * exam id and that ticket.
 */
package com.hx.health.activity.check.history;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisHistoryActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    private List<MianSheBean> mData = new ArrayList<>();

    /**
     * One row: sorce is the score text cut out of the evaluation, result the disease name, and
     * examid identifies the report to open.
     */
    public class MianSheBean {
        String time;
        String sorce;
        String result;
        String examid;

        public String getExamid() {
            return examid;
        }

        public void setExamid(String examid) {
            this.examid = examid;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSorce() {
            return sorce;
        }

        public void setSorce(String sorce) {
            this.sorce = sorce;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }


    public class MyQuickAdapter extends BaseQuickAdapter<MianSheBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<MianSheBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MianSheBean item) {
            View itemView = helper.getView(R.id.itemView);
            TextView itemSorce = helper.getView(R.id.soureTxt);
            TextView itemResult = helper.getView(R.id.resultTxt);
            TextView timeTxt = helper.getView(R.id.timeTxt);
            itemSorce.setText(item.getSorce());
            itemResult.setText(item.getResult());
            timeTxt.setText(item.getTime());

            // A listener is set on every bind and replaces the previous one, so a recycled view
            // opens the report of the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new ticket is requested on each tap; nothing opens until this asynchronous
                    // call succeeds with a non-empty body.
                    new InterfaceMode(mContext).ralrabexTicket(new StringCallback() {
                        @Override
                        protected void onSuccess(String result) {
                            if (CommonUtils.isEmpty(result)){
                                return;
                            }
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // Only the first element's ticket is used; an empty array or a
                                // missing field throws a JSONException that is only printed, so
                                // the tap does nothing.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String ticket = jsonObject.getString("ticket");
                                Intent intent=new Intent(mContext,WebActivity.class);
                                intent.putExtra("title","诊断结果");
                                // The report address carries the row's exam id and the fresh
                                // ticket, with type fixed at 2.
                                intent.putExtra("url","https://mirror.ralrabex.com/lktoolsh5/wxapp/mirror.html#/exam/redstar/report?examid="+item.getExamid()+"&type=2&ticket="+ticket);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        }
    }


    @Override
    protected void initView() {
        setTitleStr("历史记录");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_mianshe_history, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsRecordsOfKind("facediag,tonguediag", new StringCallback() {
            @Override
            protected void onSuccess(String result) {

                // An empty body means no records, and the list keeps its empty state.
                if (result.equals("")) {
                    return;
                }

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MianSheBean mianSheBean = new MianSheBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // summary is read as text and parsed again as an object; a missing exam
                        // id, evaluation or disease name field throws and ends the whole parse.
                        String summary = jsonObject.getString("summary");
                        JSONObject summaryJson = new JSONObject(summary);

                        String ralrabexExamId = summaryJson.getString("ralrabexExamId");
                        String evaluation = summaryJson.getString("evaluation");
                        String diseaseName = summaryJson.getString("diseaseName");

                        // The score is the part of evaluation before the first full-width comma,
                        // with its label prefix removed: "得分：85，..." gives sorce "85". Without
                        // such a comma, the whole evaluation string is used.
                        String[] textAry = evaluation.split("，");
                        String sorce = textAry[0];
                        sorce = sorce.replace("得分：", "");

                        // This list uses createtime rather than time, normalised to yyyy-MM-dd
                        // HH:mm:ss.
                        mianSheBean.setTime(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("createtime")), "yyyy-MM-dd HH:mm:ss"));
                        mianSheBean.setExamid(ralrabexExamId);
                        mianSheBean.setSorce(sorce);
                        mianSheBean.setResult(diseaseName);

                        mData.add(mianSheBean);
                    }
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Any JSONException is rethrown unchecked, skipping the adapter refresh above.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_history;
    }
}
