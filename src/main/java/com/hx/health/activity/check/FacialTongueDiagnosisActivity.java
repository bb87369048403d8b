/*
 * Sets up a screen with its own header (the base title is hidden) and a back button that finishes
 * the activity. It also has an ArcProgress gauge and a history view that opens
 * DiagnosisHistoryActivity. initData requests exam history with argument 1 through InterfaceMode,
 * and the response is checked only for being empty.
 */
package com.hx.health.activity.check;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.check.history.DiagnosisHistoryActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.widget.ArcProgress;

public class FacialTongueDiagnosisActivity extends BaseActivity {
    private TextView titleTxt;
    private View backView, historyView;

    private ArcProgress arcprogress;

    @Override
    public int getContentView() {
        return R.layout.activity_mianshe;
    }

    private void setPageTopView() {
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("面舌诊");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * setPageTopView has to run first, because it binds the header views that this screen uses in
     * place of the base title.
     */
    @Override
    protected void initView() {
        setPageTopView();
        historyView=findViewById(R.id.historyView);
        arcprogress = (ArcProgress) findViewById(R.id.arcProgresssorce);
        arcprogress = findViewById(R.id.arcProgresssorce);
        arcprogress.setProgressSchedule(0, 100);
        arcprogress.setProgressSchedule(75, 100);

        // Tapping the history view always opens DiagnosisHistoryActivity, with no extras passed.
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(DiagnosisHistoryActivity.class);
            }
        });
    }


    @Override
    protected void initData() {
        new InterfaceMode(mContext).examsHistory(1, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")){

                }
            }
        });
    }

}
