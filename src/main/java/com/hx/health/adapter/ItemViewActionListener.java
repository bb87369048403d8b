package com.hx.health.adapter;

/**
 * Implemented by the screen that owns a list to receive per-item click and long-press events.
 */
public interface ItemViewActionListener {
    public void onItemClick(int pos, Object o);//pos 点击的item位置  o 数据
    public void onItemLongClick(int pos, Object o);//pos 长按的item位置  o 数据
}
