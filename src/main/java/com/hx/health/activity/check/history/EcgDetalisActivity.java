/*
 * Shows the detail of one ECG result passed in by the caller: the result text, its interpretation
 * and a waveform drawn by EcgView. Everything comes from the serializable "data" extra read in
 * initView, so initData has nothing to load.
 */
package com.hx.health.activity.check.history;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.EcgResultBean;
import com.hx.health.widget.ecgview.EcgView;

public class EcgDetalisActivity extends BaseActivity {
    private RelativeLayout dataView;
    TextView resultNowTxt;
    TextView contentNowTxt;
    private EcgResultBean mData;

    @Override
    protected void initView() {
        setTitleStr("检测详情");
        mData = (EcgResultBean) getIntent().getSerializableExtra("data");
        resultNowTxt = findViewById(R.id.resultNowTxt);
        contentNowTxt = findViewById(R.id.contentNowTxt);
        dataView = findViewById(R.id.dataView);
        // Any exception, for example a missing extra that leaves mData null, is swallowed, and the
        // screen stays partly filled.
        try {
            resultNowTxt.setText(mData.getEcgResult());
            contentNowTxt.setText("解读：" + mData.getUnscramble());
            // The waveform view is added only when at least one sample is present.
            if (mData.getEcgData() != null) {
                if (mData.getEcgData().length > 0) {
                    EcgView ecgView = new EcgView(mContext,
                            mData.getEcgData());
                    dataView.addView(ecgView);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_detalis_ecg;
    }
}
