// Stand-in for JPTabBar: a bottom tab bar built from the @Titles/@SeleIcons/@NorIcons arrays of its activity, kept in step with a ViewPager.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Selected and unselected colours, icon size and title size are fixed in this stub, and the
 * AttributeSet goes only to LinearLayout, unlike JPTabBar, which takes these from its XML
 * attributes.
 */
public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xFF999999;
    private final int selectColor;
    private ImageView[] normalIcons = new ImageView[0];
    private ImageView[] selectIcons = new ImageView[0];
    private TextView[] titles = new TextView[0];
    private OnTabSelectListener listener;
    private ViewPager pager;
    private boolean gradientEnable;
    private boolean pageAnimateEnable;
    private int selected;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        selectColor = 0xFF333333;
        Activity activity = findActivity(context);
        if (activity != null) {
            buildTabs(context, (int[]) read(activity, Titles.class), (int[]) read(activity, SeleIcons.class), (int[]) read(activity, NorIcons.class));
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The static field of the activity's class carrying the annotation, or null. */
    private static Object read(Activity activity, Class<? extends Annotation> annotation) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(annotation) && Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    return field.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private void buildTabs(Context context, int[] titleIds, int[] selectIconIds, int[] normalIconIds) {
        if (titleIds == null) {
            return;
        }
        int count = titleIds.length;
        normalIcons = new ImageView[count];
        selectIcons = new ImageView[count];
        titles = new TextView[count];
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout icons = new FrameLayout(context);
            normalIcons[i] = new ImageView(context);
            selectIcons[i] = new ImageView(context);
            if (normalIconIds != null && i < normalIconIds.length) {
                normalIcons[i].setImageResource(normalIconIds[i]);
            }
            if (selectIconIds != null && i < selectIconIds.length) {
                selectIcons[i].setImageResource(selectIconIds[i]);
            }
            icons.addView(normalIcons[i], iconSize, iconSize);
            icons.addView(selectIcons[i], iconSize, iconSize);
            titles[i] = new TextView(context);
            titles[i].setText(titleIds[i]);
            titles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(icons);
            tab.addView(titles[i]);
            final int index = i;
            tab.setOnClickListener(v -> onTabClick(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        show(0, 0f);
    }

    private void onTabClick(int index) {
        if (listener != null && listener.onInterruptSelect(index)) {
            return;
        }
        setSelectTab(index);
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    /** Colours tab from (and, while paging with gradient on, fades toward the next tab by fraction). */
    private void show(int from, float fraction) {
        for (int i = 0; i < titles.length; i++) {
            float selectedAlpha = i == from ? 1 - fraction : i == from + 1 ? fraction : 0;
            selectIcons[i].setAlpha(selectedAlpha);
            normalIcons[i].setAlpha(1 - selectedAlpha);
            titles[i].setTextColor(selectedAlpha >= 0.5f ? selectColor : NORMAL_COLOR);
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** With gradient on, icons cross-fade while the pager is dragged between pages. */
    public void setGradientEnable(boolean enable) {
        gradientEnable = enable;
    }

    /** With page animation on, choosing a tab scrolls the pager to its page instead of jumping. */
    public void setPageAnimateEnable(boolean enable) {
        pageAnimateEnable = enable;
    }

    public void setSelectTab(int index) {
        if (index < 0 || index >= titles.length) {
            return;
        }
        selected = index;
        show(index, 0f);
        if (pager != null && pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, pageAnimateEnable);
        }
    }

    public void setContainer(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (gradientEnable && positionOffset > 0) {
                    show(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                show(position, 0f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    show(selected, 0f);
                }
            }
        });
        setSelectTab(pager.getCurrentItem());
    }
}
