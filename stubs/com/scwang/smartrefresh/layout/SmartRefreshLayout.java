// Stand-in for SmartRefreshLayout 1.x: wraps one content view; pulling down/up past the header/footer runs the refresh/load-more listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, DRAGGING = 1, REFRESHING = 2, LOADING = 3;
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final int touchSlop;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = headerCreator != null ? headerCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = footerCreator != null ? footerCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * The success flag is ignored and the content jumps back at once, while the library hands the
     * flag to the header, which shows a finished or failed text and then springs back after a
     * short delay.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            settle(IDLE, 0);
        }
        return this;
    }

    /**
     * As with finishRefresh, the success flag is ignored here and the content returns at once,
     * with no delay.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            settle(IDLE, 0);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is always taken as the content, and the default header and footer are always
        // added, while the library takes a RefreshHeader or RefreshFooter child placed in the
        // layout XML in their place.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isContent = child == content;
            child.measure(width, isContent ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, r - l, height);
        }
        View headerView = header.getView();
        View footerView = footer.getView();
        if (headerView.getParent() == this) {
            headerView.layout(0, -headerView.getMeasuredHeight(), r - l, 0);
            footerView.layout(0, height, r - l, height + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == DRAGGING || startDrag(event.getY() - downY)) {
                    // The offset is half the finger travel, capped at a third of the layout's
                    // height, which is a plain linear damping; the library's drag is damped
                    // nonlinearly and limited by a rate of the header height.
                    offset = (int) (event.getY() - downY) / 2;
                    offset = Math.max(loadMoreListener == null ? 0 : -getHeight() / 3, Math.min(refreshListener == null ? 0 : getHeight() / 3, offset));
                    scrollTo(0, -offset);
                    header.onStateChanged(offset >= header.getView().getHeight(), false);
                    footer.onStateChanged(-offset >= footer.getView().getHeight(), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAGGING) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(float dy) {
        if (state != IDLE || content == null) {
            return false;
        }
        boolean pullDown = dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1);
        boolean pullUp = dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1);
        if (pullDown || pullUp) {
            state = DRAGGING;
            downY += pullDown ? touchSlop : -touchSlop;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return state == DRAGGING;
    }

    private void release() {
        int headerHeight = header.getView().getHeight();
        int footerHeight = footer.getView().getHeight();
        if (offset > 0 && offset >= headerHeight) {
            settle(REFRESHING, headerHeight);
            refreshListener.onRefresh(this);
        } else if (offset < 0 && -offset >= footerHeight) {
            settle(LOADING, -footerHeight);
            loadMoreListener.onLoadMore(this);
        } else {
            settle(IDLE, 0);
        }
    }

    private void settle(int newState, int newOffset) {
        state = newState;
        offset = newOffset;
        // scrollTo moves the content in one step, where the library animates it to its new place.
        scrollTo(0, -newOffset);
        header.onStateChanged(false, newState == REFRESHING);
        footer.onStateChanged(false, newState == LOADING);
    }
}
