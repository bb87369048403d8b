package com.hx.health.activity.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.fragment.child.NewsFragment;

public class ArticleCollectlistActivity extends BaseActivity  {
    private Fragment fragment;

    @Override
    public int getContentView() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        setTitleStr("文章收藏");

        // A fragment restored under the tag is reused; one is created and added only while the
        // field is still null, so initView never stacks a second list.
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("mListFragment");
        }
        if (fragment == null) {
            fragment = new NewsFragment();
            Bundle args = new Bundle();
            // Arguments are attached before the transaction commits so NewsFragment can read "id"
            // when it is created.
            args.putString("id", "-1");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.contactst_frameLayout, fragment, "mListFragment").commit();

        }

    }

    @Override
    protected void initData() {



    }


}
