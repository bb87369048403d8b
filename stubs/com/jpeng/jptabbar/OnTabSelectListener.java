// Stand-in for JPTabBar OnTabSelectListener: told of tab taps; onInterruptSelect returning true keeps the current tab.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    boolean onInterruptSelect(int index);
}
