// Stand-in for the citypicker CityPickerView: a bottom dialog with province / city / district wheels over a small built-in region list.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the whole dialog anew on each showCityPicker call, with platform NumberPicker wheels: a
 * province change refills the cities, which refills the districts, and confirm reads the three
 * wheel positions. Unlike the library, whose own data covers every province of China, only the
 * places in REGIONS can be chosen here.
 */
public class CityPickerView {
    /** province:city:district,district|city:district...;province... */
    private static final String REGIONS = "北京市:北京市:东城区,西城区,朝阳区,海淀区,丰台区;"
            + "上海市:上海市:黄浦区,徐汇区,长宁区,浦东新区;"
            + "广东省:广州市:越秀区,海珠区,天河区,白云区|深圳市:罗湖区,福田区,南山区,宝安区;"
            + "浙江省:杭州市:上城区,拱墅区,西湖区,滨江区|宁波市:海曙区,江北区,鄞州区;"
            + "江苏省:南京市:玄武区,秦淮区,鼓楼区|苏州市:姑苏区,吴中区,虎丘区";

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public CityPickerView() {
        for (String province : REGIONS.split(";")) {
            String[] parts = province.split(":", 2);
            List<CityBean> cities = new ArrayList<>();
            for (String city : parts[1].split("\\|")) {
                String[] cityParts = city.split(":");
                List<DistrictBean> districts = new ArrayList<>();
                for (String district : cityParts[1].split(",")) {
                    districts.add(new DistrictBean(district));
                }
                cities.add(new CityBean(cityParts[0], districts));
            }
            provinces.add(new ProvinceBean(parts[0], cities));
        }
    }

    /** context must be an Activity: the picker is a dialog over it. */
    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColor()));
        TextView cancel = barText("取消", config.getCancelTextColor(), padding);
        TextView title = barText(config.getTitle(), "#333333", padding);
        TextView confirm = barText("确定", config.getConfirmTextColor(), padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        title.setGravity(Gravity.CENTER);
        LinearLayout wheels = new LinearLayout(context);
        NumberPicker provinceWheel = wheel(wheels, config.isProvinceCyclic());
        NumberPicker cityWheel = wheel(wheels, config.isCityCyclic());
        NumberPicker districtWheel = wheel(wheels, config.isDistrictCyclic());
        List<String> provinceNames = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            provinceNames.add(province.getName());
        }
        fill(provinceWheel, provinceNames);
        Runnable fillDistricts = () -> {
            List<String> names = new ArrayList<>();
            for (DistrictBean district : city(provinceWheel, cityWheel).getDistrictList()) {
                names.add(district.getName());
            }
            fill(districtWheel, names);
        };
        Runnable fillCities = () -> {
            List<String> names = new ArrayList<>();
            for (CityBean city : provinces.get(provinceWheel.getValue()).getCityList()) {
                names.add(city.getName());
            }
            fill(cityWheel, names);
            fillDistricts.run();
        };
        fillCities.run();
        provinceWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillCities.run());
        cityWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillDistricts.run());
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                CityBean city = city(provinceWheel, cityWheel);
                listener.onSelected(provinces.get(provinceWheel.getValue()), city, city.getDistrictList().get(districtWheel.getValue()));
            }
        });
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private CityBean city(NumberPicker provinceWheel, NumberPicker cityWheel) {
        return provinces.get(provinceWheel.getValue()).getCityList().get(cityWheel.getValue());
    }

    private TextView barText(String text, String color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setTag(cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows names on the wheel, starting at the first; the wheel wraps when its config says cyclic. */
    private static void fill(NumberPicker picker, List<String> names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(0);
        picker.setWrapSelectorWheel((Boolean) picker.getTag());
    }
}
