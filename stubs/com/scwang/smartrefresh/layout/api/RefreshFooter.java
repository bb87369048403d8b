// Stand-in for SmartRefreshLayout 1.x RefreshFooter: the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** released: pulled far enough to start on release; working: the load is running. */
    void onStateChanged(boolean released, boolean working);
}
