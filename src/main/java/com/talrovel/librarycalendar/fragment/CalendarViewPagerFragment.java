package com.talrovel.librarycalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

/** Months to swipe through, opening on the current one; folded, only the current week shows. */
public class CalendarViewPagerFragment extends Fragment {
  private static final String CHOICE_SINGLE = "choice_single";
  private static final int MONTHS = 1200;

  public static CalendarViewPagerFragment newInstance(boolean isChoiceModelSingle) {
    CalendarViewPagerFragment fragment = new CalendarViewPagerFragment();
    Bundle args = new Bundle();
    args.putBoolean(CHOICE_SINGLE, isChoiceModelSingle);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Calendar now = Calendar.getInstance();
    ViewPager pager = new ViewPager(inflater.getContext());
    pager.setId(View.generateViewId());
    pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
      @Override
      public int getCount() {
        return MONTHS;
      }

      @Override
      public Fragment getItem(int position) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, position - MONTHS / 2);
        return CalendarViewFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
      }
    });
    pager.setCurrentItem(MONTHS / 2);
    return pager;
  }
}
