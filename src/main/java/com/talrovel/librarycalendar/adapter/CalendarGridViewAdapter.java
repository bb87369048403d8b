/*
 * Adapter that turns a list of CalendarDate entries into grid cells, each showing the solar day
 * number. Today and earlier days also get a signed or unsigned label in green or red. A selected
 * date gets a highlighted background and white text. Other dates get a transparent background,
 * with black text inside the shown month and grey outside it, where the sign label colour is also
 * dimmed.
 */
package com.talrovel.librarycalendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrovel.librarycalendar.R;
import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
  /**
   * The constructor replaces this initial list with the caller's list, so the adapter reads that
   * same list object, and getListData returns it.
   */
  private List<CalendarDate> mListData = new ArrayList<CalendarDate>();

  public CalendarGridViewAdapter(List<CalendarDate> mClassDate) {
    this.mListData = mClassDate;
  }

  public List<CalendarDate> getListData() {
    return mListData;
  }

  @Override
  public int getCount() {
    return mListData.size();
  }

  @Override
  public Object getItem(int position) {
    // getItem returns the position itself rather than the CalendarDate, so callers that need the
    // date use getListData().get(position).
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    CalendarDate cdt = mListData.get(position);
    ViewHolder holder = null;
    // Cells are recycled with the ViewHolder kept in the view tag, so every branch below must set
    // text and colours again, or a reused cell keeps an earlier day's look.
    if (convertView == null) {
      LayoutInflater factory = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = factory.inflate(R.layout.item_calendar, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.tv_day.setText(cdt.getSolar().solarDay + "");
    int solarYear = cdt.getSolar().solarYear;
    int solarMonth = cdt.getSolar().solarMonth;
    int solarDay = cdt.getSolar().solarDay;

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


    Date date1 = null;
    try {
      // Month and day are joined without zero padding, so month 3 and day 5 give a string ending
      // in "-3-5". SimpleDateFormat still parses it against the yyyy-MM-dd pattern.
      date1 = formatter.parse(solarYear + "-" + solarMonth + "-" + solarDay);
      String current_date = DateUtils.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM-dd");
      // Today is reparsed through the same pattern so both dates sit at midnight and the
      // comparison is by day only. Only today and earlier days get a signed or unsigned label; a
      // recycled cell of a later day is cleared.
      Date date2 = formatter.parse(current_date);

      //判断date1是否在date2之后
      boolean isAfter = date1.after(date2);
      if (isAfter) {
        holder.tv_lunar_day.setText("");
      } else {
        if (cdt.isSignin()) {
          holder.tv_lunar_day.setText("已签");
          holder.tv_lunar_day.setTextColor(Color.parseColor("#5ABA69"));
        } else {
          holder.tv_lunar_day.setText("未签");
          holder.tv_lunar_day.setTextColor(Color.parseColor("#FE3A32"));
        }
      }

    } catch (ParseException e) {
      // A ParseException is rethrown unchecked, so getView fails rather than drawing a cell
      // without its label.
      throw new RuntimeException(e);
    }


    // This runs after the sign label colour is set. For an unselected day outside the month, it
    // overrides that colour with the 0x88-alpha variant, making the label about half transparent.
    if (cdt.isSelect()) {
      holder.tv_day.setBackgroundResource(R.drawable.shape_calcndar_todaybg);
      holder.tv_day.setTextColor(Color.parseColor("#ffffff"));
    } else {
      holder.tv_day.setBackgroundResource(R.drawable.shape_calcndar_transparent);
      if (mListData.get(position).isInThisMonth()) {
        holder.tv_day.setTextColor(Color.parseColor("#000000"));
      } else {
        holder.tv_day.setTextColor(Color.parseColor("#979797"));

        if (cdt.isSignin()) {
          holder.tv_lunar_day.setTextColor(Color.parseColor("#885ABA69"));
        } else {
          holder.tv_lunar_day.setTextColor(Color.parseColor("#88FE3A32"));
        }

      }
    }

    return convertView;

  }

  /**
   * Holds the two TextViews, looked up once when a cell is inflated and then reused.
   */
  public static class ViewHolder {
    private TextView tv_day;
    private TextView tv_lunar_day;

    public ViewHolder(View view) {
      tv_day = view.findViewById(R.id.tv_day);
      tv_lunar_day = view.findViewById(R.id.tv_lunar_day);
    }


  }
}
