package com.hx.health.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.bean.TrendsBean;
import com.hx.health.widget.CommDetailsView;

import java.util.List;

/**
 * ViewPager2 adapter for the post pages: each page is a full-size CommDetailsView bound to one
 * post of the caller's list (kept by reference).
 */
public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.PageHolder> {
    private List<TrendsBean> mData;

    public ViewPagerAdapter(List<TrendsBean> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CommDetailsView view = new CommDetailsView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        CommDetailsView view = (CommDetailsView) holder.itemView;
        // initView inflates the page into the view each time, so a rebound page is cleared first.
        view.removeAllViews();
        view.initView(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(CommDetailsView itemView) {
            super(itemView);
        }
    }
}
