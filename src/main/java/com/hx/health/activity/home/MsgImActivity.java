/*
 * Hosts the online conversation list from the TUIKit conversation fragment inside a frame layout.
 * When started with extra "type" set to 2, it becomes the only activity left, with the back
 * control hidden.
 */
package com.hx.health.activity.home;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragment;

public class MsgImActivity extends BaseActivity {
    private Fragment fragment;
    private int type = 1;

    @Override
    protected void initView() {
        setTitleStr("在线消息");
        // Looking the fragment up by tag lets a recreated activity reuse the one the fragment
        // manager restored, instead of adding a second copy.
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("mListFragment");
        }
        if (fragment == null) {
            fragment = new TUIConversationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.contactst_frameLayout, fragment, "mListFragment").commit();
        }
        // type defaults to 1. Only the value 2 changes behaviour.
        if (getIntent().hasExtra("type")){
            type=getIntent().getIntExtra("type",1);
            if (type==2){
                setBackVisiable(View.INVISIBLE);
                // Finishes every tracked activity except instances of this class, so this screen
                // stays as the root.
                for (Activity activity:getmActivityList()){
                    if (!(activity instanceof MsgImActivity)){
                        activity.finish();
                    }
                }

            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_msg_im;
    }

    @Override
    protected void initData() {

    }
}
