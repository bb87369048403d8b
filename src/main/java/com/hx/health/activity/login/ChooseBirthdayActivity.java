/*
 * Collects the user's birthday from a date picker and saves it through InterfaceMode.saveUserData,
 * then copies it into the UserDataBean that MMKUtils stores locally. The picker listener rewrites
 * the birthday field as a zero-padded yyyy-MM-dd string, and the next button sends that field.
 * With the intent extra edit equal to "1", the screen edits this one field and closes after
 * saving. Otherwise it continues to ChooseGenderActivity, and initData jumps there at once when a
 * birthday is already stored.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import top.defaults.view.DateTimePickerView;

public class ChooseBirthdayActivity extends BaseActivity{
    /**
     * Defaults to "" so the equals("1") checks below still work when the extra is absent.
     */
    private String edit = "";
    private TextView nextTxt;
    private DateTimePickerView dateTimePickerView;
    private UserDataBean userDataBean;
    private TextView tgTxt;
    /**
     * Starts as TimeUtils' current time in the same yyyy-MM-dd pattern the picker listener builds,
     * so pressing next without moving the picker sends that value.
     */
    private String birthday = TimeUtils.getNowTimeString("yyyy-MM-dd");
    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        tgTxt = findViewById(R.id.tgTxt);
        tgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
        nextTxt = findViewById(R.id.nextTxt);
        dateTimePickerView = findViewById(R.id.datePickerView);
        // Caps the picker at the current moment, so a future birthday cannot be selected.
        dateTimePickerView.setEndDate(new GregorianCalendar());
        dateTimePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar calendar) {
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so MONTH 2 becomes month 3, which is padded below
                // to "03"; day 7 likewise becomes "07".
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                String month_ = month + "";
                String day_ = day + "";

                if (month < 10) month_ = "0" + month;
                if (day < 10) day_ = "0" + day;
                birthday = year+"-"+month_+"-"+day_;
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isEmpty(birthday)){
                    ToastUtils.s("请选择日期");
                    return;
                }
                // Only the first argument, the birthday, is non-null here; the other user fields
                // are passed as null.
                new InterfaceMode(mContext).saveUserData(birthday,null,null,null,null, null,new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // Reads the cached user data again, sets the birthday and writes it back,
                        // so the local copy changes only after the server call reports success.
                        UserDataBean userDataBean = MMKUtils.getUserdata();
                        userDataBean.setBirthday(birthday);
                        MMKUtils.setUserData(userDataBean);
                        if(edit.equals("1")){
                            finish();
                        }else{
                            StartActivity(ChooseGenderActivity.class);
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        if(getIntent().hasExtra("edit")){
            edit = getIntent().getStringExtra("edit");
        }
        if(edit.equals("1")){
            nextTxt.setText("完成");
        }else{
            // Outside edit mode, a stored birthday skips straight to the gender step; this screen
            // is not finished, so back returns here.
            if(userDataBean!=null&&!CommonUtils.isEmpty(userDataBean.getBirthday()))
            StartActivity(ChooseGenderActivity.class);
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_birthday;
    }
}
