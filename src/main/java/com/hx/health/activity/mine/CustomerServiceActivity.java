/*
 * Shows the customer service screen: it inflates its layout, sets the title, and calls a listener
 * setup method that registers no handlers.
 */
package com.hx.health.activity.mine;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {



    @Override
    public int getContentView() {
        return R.layout.activity_customerservice;
    }

    @Override
    protected void initView() {

        setTitleStr("联系客服");

        setClickListeners();
    }

    @Override
    protected void initData() {

    }

    private void setClickListeners() {


    }



}
