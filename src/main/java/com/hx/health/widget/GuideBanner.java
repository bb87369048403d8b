/*
 * Shows five fixed guide images as swipeable pages. Every constructor runs init, which inflates
 * the banner layout into this view, finds the AutoScrollViewPager and calls autoBanner. autoBanner
 * attaches a BannerViewAdapter over the image resource ids and a page listener. The listener keeps
 * the selected page in autoCurrIndex and passes each scroll callback's page index to the
 * GuideScrollEnd given through setSrollEnd, so that receiver must be set before the pager first
 * reports a scroll.
 */
package com.hx.health.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hx.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：轮播图设配器
 */

public class GuideBanner extends RelativeLayout {

    private Context mContext;
    public AutoScrollViewPager mViewPager;
    private BannerViewAdapter mAdapter;
    private static final int UPTATE_VIEWPAGER = 0;
    private int autoCurrIndex = 2000;
    private View view;

    public GuideBanner(Context context) {
        super(context);
        init(context);
    }

    public GuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuideBanner(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        // Passing this as the root attaches the inflated layout to the banner itself, so
        // findViewById on the returned view searches the banner's own children.
        view = inflate(mContext, R.layout.banner_view, this);
        mViewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
        autoBanner();

    }

    private void autoBanner() {
        mViewPager.setOffscreenPageLimit(0);
        // The adapter maps page position n to the nth id in this list, so list order is page order
        // and the pager has exactly five pages.
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guide1);
        list.add(R.mipmap.guide2);
        list.add(R.mipmap.guide3);
        list.add(R.mipmap.guide4);
        list.add(R.mipmap.guide5);
        mAdapter = new BannerViewAdapter(mContext, list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                autoCurrIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs many times during a swipe with the left-most visible page index, so
                // the receiver sees the same position repeatedly. mScrollEnd is dereferenced
                // without a check.
                mScrollEnd.scrollEnd(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Creates one CENTER_CROP ImageView per requested page and adds it to the container. The
     * ImageView itself is the page key, which is why isViewFromObject compares by identity and
     * destroyItem removes that same object.
     */
    public class BannerViewAdapter extends PagerAdapter {

        private List<Integer> mlist;
        private Context context;

        public BannerViewAdapter(Context context, List<Integer> list) {
            this.context = context;
            this.mlist = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(mlist.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Receives scroll positions; it stays null until setSrollEnd is called.
     */
    private GuideScrollEnd mScrollEnd;

    public void setSrollEnd(GuideScrollEnd mScrollEnd) {
        this.mScrollEnd = mScrollEnd;
    }


    public interface GuideScrollEnd {
        void scrollEnd(int position);
    }


}
