/*
 * Shows the details of one HuXiJiaBean, received as the Serializable "data" extra. The screen
 * fills six value fields (PEF, FEV1, FVC, MEF75, MEF50 and MEF25), a conclusion text and a report
 * interpretation line. All the work happens in initView, and initData is empty.
 */
package com.hx.health.activity.check.history;

import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.HuXiJiaBean;

public class HuXijiaDetalisActivity extends BaseActivity {
    private TextView value1Txt, value2Txt, value3Txt, value4Txt, value5Txt,
            value6Txt, jielunTxt, resultTxt;
    private HuXiJiaBean mData;
    @Override
    protected void initView() {
        setTitleStr("检测详情");

        // The activity must be started with a "data" extra holding a HuXiJiaBean, as
        // HuXijiaHistoryActivity does, because every setText below reads from it.
        mData = (HuXiJiaBean) getIntent().getSerializableExtra("data");
        value1Txt = findViewById(R.id.value1Txt);
        value2Txt = findViewById(R.id.value2Txt);
        value3Txt = findViewById(R.id.value3Txt);
        value4Txt = findViewById(R.id.value4Txt);
        value5Txt = findViewById(R.id.value5Txt);
        value6Txt = findViewById(R.id.value6Txt);
        jielunTxt = findViewById(R.id.jielunTxt);
        resultTxt = findViewById(R.id.resultTxt);

        // Appending "" turns each value into text, whatever its type.
        value1Txt.setText(mData.getPEF() + "");
        value2Txt.setText(mData.getFEV1() + "");
        value3Txt.setText(mData.getFVC() + "");
        value4Txt.setText(mData.getMEF75() + "");
        value5Txt.setText(mData.getMEF50() + "");
        value6Txt.setText(mData.getMEF25() + "");
        jielunTxt.setText(mData.getContent() + "");
        resultTxt.setText("报告解读：" + mData.getJiedu() + "");


    }

    @Override
    protected void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_detalis_huxijia;
    }
}
