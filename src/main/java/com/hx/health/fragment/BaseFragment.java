/*
 * Base of every fragment, linking the host activity, the created root view and EventBus. onAttach
 * saves the activity, and onViewCreated saves the view and then calls onNewCreate. findViewById
 * and StartActivity depend on those saved references, and onDestroy unregisters from EventBus.
 */
package com.hx.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for every fragment. Subclasses inflate their layout in onCreateView; once that view exists
 * onNewCreate runs (subclasses call initView and initData from it), before onResume.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; it stays null until attach, so using it earlier fails.
     */
    protected Activity mActivity;
    private View mRootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before onNewCreate so lookups made from it find their views; findViewById before
        // this point dereferences null.
        mRootView = view;
        onNewCreate();
    }

    protected abstract void onNewCreate();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned, not here.
        return (V) mRootView.findViewById(id);
    }

    public void StartActivity(Class<?> cls) {
        // Uses the saved activity as the Intent context, so it needs the fragment to be attached.
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * Guarded like BaseActivity.RegisterEventBus; onDestroy unregisters.
     */
    public void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so the check lets this be called
        // repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so fragments that never called registerEventBus pass
        // through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
