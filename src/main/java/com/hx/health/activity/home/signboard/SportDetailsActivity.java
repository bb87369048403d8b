/*
 * Shows one sport's details. The name from the launching intent is sent through
 * InterfaceMode.sportList, and the JSON response is parsed into a list of SportBean. Only the
 * first entry fills the image, the name (shown twice), the calories per time unit and the
 * description. An empty response leaves the views as laid out.
 */
package com.hx.health.activity.home.signboard;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.SportBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;

import java.util.List;

/**
 *  运动详情
 */
public class SportDetailsActivity extends BaseActivity {

    private ImageView picImg;
    private TextView nameTxt;
    private TextView contentTxt;
    private TextView name2Txt;
    private TextView content2Txt;
    private String name;

    @Override
    protected void initView() {
        setTitleStr("运动详情");
        // This is the lookup key for the sportList call in initData.
        name = getIntent().getStringExtra("name");
        nameTxt = findViewById(R.id.nameTxt);
        name2Txt = findViewById(R.id.name2Txt);
        contentTxt = findViewById(R.id.contentTxt);
        content2Txt = findViewById(R.id.content2Txt);
        picImg = findViewById(R.id.picImg);

    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.sportList(name,new StringCallback() {

            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) return;
                List<SportBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<SportBean>>() {
                }.getType());
                // Only index 0 is read; any further matches in the response are ignored.
                ImgLoad.LoadImgCornerRadius(list.get(0).getImage(), picImg, 10);
                nameTxt.setText(list.get(0).getName());
                // Calories are shown against the entry's own time value, e.g. kcal 300 with time T
                // reads "300千卡 / T".
                contentTxt.setText(list.get(0).getKcal() + "千卡 / " + list.get(0).getTime());
                name2Txt.setText(list.get(0).getName());
                content2Txt.setText(list.get(0).getContent());
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportdetails;
    }
}
