package com.hx.health.widget.ecgview;

import android.content.Context;
import android.util.Log;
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
        // Each view is given the data on its own, so a failure in the detail view does not keep
        // the data from the overview view. Any exception from setData is logged.
        try {
            ecg_data_ecgView.setData(result);
        } catch (Exception e) {
            Log.e("EcgView", "detail view setData failed", e);
        }
        try {
            allData_ecgView.setData(result);//显示全部
        } catch (Exception e) {
            Log.e("EcgView", "overview view setData failed", e);
        }
    }

}
