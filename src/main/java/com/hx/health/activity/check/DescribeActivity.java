/*
 * Shows a usage-instructions image chosen by the "type" intent extra. Type 1 loads one image, and
 * any other value, including the default -1 when the extra is missing, loads the other.
 */
package com.hx.health.activity.check;

import android.widget.ImageView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.utils.ImgLoad;

public class DescribeActivity extends BaseActivity {
    private ImageView img;
    private int type;

    @Override
    public int getContentView() {
        return R.layout.activity_shuoming;
    }

    @Override
    protected void initView() {
        type=getIntent().getIntExtra("type",-1);
        setTitleStr("使用说明");
        img=findViewById(R.id.img);
        if (type==1){
            ImgLoad.LoadImg("https://static.example/other/shouhuan.jpg",img);
        }else {
            ImgLoad.LoadImg("https://static.example/other/sanheyi.jpg",img);
        }

    }


    @Override
    protected void initData() {

    }
}
