package com.hx.health.widget.ecgview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hx.health.R;

public class EcgView extends RelativeLayout{
    private Context mContext;
    private View view;
    private ECG_allData_View allData_ecgView;
    private WH_ECGView ecg_data_ecgView;


    public EcgView(Context context, int[] result) {
        super(context);
        mContext = context;
        initView(result);
    }

    public void initView(int[] result) {
        view = inflate(mContext, R.layout.ecg_view, this);
        ecg_data_ecgView = view.findViewById(R.id.ecg_data_ecgView);
        allData_ecgView = view.findViewById(R.id.allData_ecgView);
        // Any exception from setData is ignored. If the detail view throws, the overview view is
        // never given the data.
        try {
            ecg_data_ecgView.setData(result);
            allData_ecgView.setData(result);//显示全部
        } catch (Exception e) {
        }
    }

}
