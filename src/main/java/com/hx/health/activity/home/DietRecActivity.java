/*
 * Shows a week of recommended meals and daily nutrition targets fetched from two server endpoints,
 * both sent with the cookie held in AppModel. The recommendation response is stored in listRecipe.
 * setDateView then labels seven day buttons starting from the plan's begin date and checks the one
 * for today's weekday. That check reaches setData through the day listener, which fills the
 * nutrition targets and builds DietList. The meal buttons pick index 0, 1 or 2 of DietList, and
 * LoadRecycle copies that meal's dishes into mData for the two-column grid. The food-structure
 * response separately fills the per-group gram values.
 */
package com.hx.health.activity.home;

import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.diet.DietDataBean;
import com.hx.health.bean.diet.DietaryStructure;
import com.hx.health.bean.diet.FoodComponentUnit;
import com.hx.health.bean.diet.MealBean;
import com.hx.health.bean.diet.NutritiousBean;
import com.hx.health.bean.diet.RecipeBean;
import com.hx.health.bean.diet.RecipeType;
import com.hx.health.bean.diet.ReciptsBean;
import com.hx.health.mode.AppModel;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.StringDataUtil;
import com.hx.health.utils.StringUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietRecActivity extends BaseActivity {

    private String TAG = "akuy_DietRecActivity";
    private RadioGroup radioGroup, radioGroup2;
    private RecyclerView recyclerView;
    private TextView heatTv, carbohydrateValueTv, carbohydratePercentTv, fatValueTv, fatPercentTv, proteinValueTv, proteinPercentTv;
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, zaoRb;

    /**
     * Backing list owned by the adapter; LoadRecycle refills this same instance in place rather
     * than replacing it, so the adapter keeps seeing the current dishes.
     */
    private List<RecipeType> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Meals for the selected day in the fixed order breakfast, lunch, dinner, matching the indices
     * 0, 1 and 2 used by the meal radio group.
     */
    List<MealBean> DietList;

    private static final String IMAGE_URL_PREFIX = "https://cdn.example/";
    /**
     * Each entry pairs a date string with its recipe; null until the recommendation request
     * succeeds, which the day listener relies on to ignore clicks made before data arrives.
     */
    private List<ReciptsBean> listRecipe;

    @Override
    protected void initView() {
        setTitleStr("饮食管理");

        radioGroup = findViewById(R.id.radioGroup);
        radioGroup2 = findViewById(R.id.radioGroup2);
        recyclerView = findViewById(R.id.recyclerView);
        heatTv = findViewById(R.id.diet_target_heat_value_tv);
        carbohydrateValueTv = findViewById(R.id.carbohydrate_value_tv);  //碳水化合物数值
        carbohydratePercentTv = findViewById(R.id.carbohydrate_percent_tv);  //碳水化合物百分比
        fatValueTv = findViewById(R.id.fat_value_tv);  //脂肪数值
        fatPercentTv = findViewById(R.id.fat_percent_tv);  //脂肪百分比
        proteinValueTv = findViewById(R.id.protein_value_tv);  //蛋白质数值
        proteinPercentTv = findViewById(R.id.protein_percent_tv);  //蛋白质百分比

        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb4 = findViewById(R.id.rb4);
        rb5 = findViewById(R.id.rb5);
        rb6 = findViewById(R.id.rb6);
        rb7 = findViewById(R.id.rb7);
        zaoRb = findViewById(R.id.zaoRb);//早点

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (listRecipe == null) {
                    return;
                }
                if (i == R.id.rb1) {
                    // Each day button's tag is the yyyy-MM-dd string set in setDateView, so the
                    // tag, not the visible label, selects the recipe.
                    setData(rb1.getTag().toString());
                } else if (i == R.id.rb2) {
                    setData(rb2.getTag().toString());
                } else if (i == R.id.rb3) {
                    setData(rb3.getTag().toString());
                } else if (i == R.id.rb4) {
                    setData(rb4.getTag().toString());
                } else if (i == R.id.rb5) {
                    setData(rb5.getTag().toString());
                } else if (i == R.id.rb6) {
                    setData(rb6.getTag().toString());
                } else if (i == R.id.rb7) {
                    setData(rb7.getTag().toString());
                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.zaoRb) {
                    // Indices follow the order getMealList adds meals in, so reordering either
                    // side breaks the mapping.
                    LoadRecycle(0);
                } else if (i == R.id.wuRb) {
                    LoadRecycle(1);
                } else if (i == R.id.wanRb) {
                    LoadRecycle(2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests are independent; either can finish first, and a failure in one leaves
        // the other's section intact.
        getDietRecommendData();
        getDietaryStructureData();//获取饮食结构
    }

    public class MyQuickAdapter extends QuickAdapter<RecipeType> {
        public MyQuickAdapter(List<RecipeType> datas) {
            super(datas);
        }

        @Override
        public void convert(VH holder, RecipeType data, final int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.picImg);
            TextView contentTxt = (TextView) holder.getView(R.id.contentTxt);
            contentTxt.setText(data.getRecipeName());

            // The image field from the server is appended to a fixed prefix; an empty or null
            // value still yields a URL, which is passed to the loader unchanged.
            String imgUrl = IMAGE_URL_PREFIX + data.getImg();
            ImgLoad.LoadImgCornerRadius(imgUrl, imageView, 20);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_diet;
        }
    }


    /**
     * Linear scan for the first entry whose date equals the given string exactly; with no match,
     * or an empty list, nothing on screen changes, so the previous day's data stays visible.
     */
    private void setData(String date) {
        if (listRecipe != null && listRecipe.size() > 0) {
            for (ReciptsBean bean : listRecipe) {
                if (date.equals(bean.getDate())) {
                    RecipeBean recipeBean = bean.getRecipe();
                    setDietDetailView(recipeBean);
                    setEveryTargetView(recipeBean);
                    return;
                }
            }
        }
    }

    /**
     * 第二部分UI，饮食结构，根据数据更新UI
     */
    private void setDietaryStructureView(List<FoodComponentUnit> foodComponent) {
        // Views are looked up on every call instead of being cached in initView; this method runs
        // once per structure response.
        TextView vegetablesValueTv = findViewById(R.id.vegetables_value_tv);
        TextView nutsValueTv = findViewById(R.id.nuts_value_tv);
        TextView milkValueTv = findViewById(R.id.milk_value_tv);
        TextView oilValueTv = findViewById(R.id.oil_value_tv);
        TextView fruitsValueTv = findViewById(R.id.fruits_value_tv);
        TextView potatoValueTv = findViewById(R.id.potato_value_tv);
        TextView meatValueTv = findViewById(R.id.meat_value_tv);

        // Keys are matched against fixed food-group names; an unknown key is skipped, and a group
        // absent from the data keeps the text from the layout. If a key repeats, the later unit
        // wins.
        for (int x = 0; x < foodComponent.size(); x++) {
            FoodComponentUnit unit = foodComponent.get(x);
            String key = unit.getK();
            String value = unit.getV() + "g";
            if ("蔬菜类".equals(key)) {
                vegetablesValueTv.setText(value);
            } else if ("坚果".equals(key)) {
                nutsValueTv.setText(value);
            } else if ("奶".equals(key)) {
                milkValueTv.setText(value);
            } else if ("烹调油".equals(key)) {
                oilValueTv.setText(value);
            } else if ("水果类".equals(key)) {
                fruitsValueTv.setText(value);
            } else if ("谷薯类".equals(key)) {
                potatoValueTv.setText(value);
            } else if ("豆鱼蛋肉".equals(key)) {
                meatValueTv.setText(value);
            }
        }
    }

    /**
     * 第一部分UI，每日营养目标，根据数据更新UI
     */
    private void setEveryTargetView(RecipeBean data) {
        NutritiousBean bean = data.getNutritious();
        if (bean == null) {
            return;
        }

        // Heat is shown as received with a kilocalorie suffix, with no numeric check.
        String heat = bean.getHeat() + "千卡";
        heatTv.setText(heat);

        String carbohydrate = bean.getCarbonWater();  //碳水化合物，单位：克
        String fat = bean.getFat();  //脂肪，单位：克
        String protein = bean.getProtein();  //蛋白质，单位：克

        //设置数值
        String carbohydrateValue = carbohydrate + "g";
        carbohydrateValueTv.setText(carbohydrateValue);
        String fatValue = fat + "g";
        fatValueTv.setText(fatValue);
        String proteinValue = protein + "g";
        proteinValueTv.setText(proteinValue);

        // Values are displayed even when they are not numeric. Percentages are updated only when
        // all three parse and their sum is not zero; otherwise the previous percentages stay on screen.
        if (isNumeric(carbohydrate) && isNumeric(fat) && isNumeric(protein)) {
            double carbohydrateDouble = Double.parseDouble(carbohydrate);
            double fatDouble = Double.parseDouble(fat);
            double proteinDouble = Double.parseDouble(protein);
            double total = carbohydrateDouble + fatDouble + proteinDouble;
            if (total == 0) {
                return;
            }
            // Each share is the nutrient's grams over the sum of all three, times 100. Example:
            // 200 g carbohydrate, 50 g fat, 50 g protein gives a total of 300 and shares of 66.7,
            // 16.7 and 16.7. Because each share is rounded on its own, the three can add up to
            // 100.1 or 99.9.
            double percentCarbohydrate = keepOneDecimal(carbohydrateDouble / total * 100);
            double percentFat = keepOneDecimal(fatDouble / total * 100);
            double percentProtein = keepOneDecimal(proteinDouble / total * 100);

            //设置百分比
            carbohydratePercentTv.setText("(" + percentCarbohydrate + "%)");
            fatPercentTv.setText("(" + percentFat + "%)");
            proteinPercentTv.setText("(" + percentProtein + "%)");
        }

    }

    /**
     * 食谱详情，根据数据更新三餐列表
     */
    private void setDietDetailView(RecipeBean data) {
        // Breakfast, lunch and dinner are pulled from the recipe and labelled in that order.
        DietList = getMealList(data);
        //默认显示早餐
        zaoRb.setChecked(true);
        LoadRecycle(0);
    }

    /**
     * pos must be 0, 1 or 2 because DietList always holds three meals once built; an empty or
     * unset DietList leaves the grid as it is.
     */
    private void LoadRecycle(int pos) {
        if (DietList == null || DietList.size() <= 0) {
            return;
        }
        List<RecipeType> list = getRecipeList(DietList.get(pos));
        mData.clear();
        mData.addAll(list);
        myQuickAdapter.notifyDataSetChanged();
    }

    //推荐
    private void getDietRecommendData() {
        // Without a cookie no request is made and only a toast is shown, so listRecipe stays null
        // and the day buttons do nothing.
        if (CommonUtils.isEmpty(AppModel.ralrabex_cookie)) {
            ToastUtils.s("数据错误请重试");
            return;
        }
        OkHttpUtils.getWithStringRequest(AppModel.ralrabex_cookie, Urls.DIET_CONDITIONING, mContext, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                Log.d(TAG, "onSuccess: resultMsg: " + resultMsg);
                if (StringUtils.isEmpty(resultMsg)) {
                    return;
                }
                Gson gson = new Gson();
                // The body is a JSON array, and only its first element is used; its data field is
                // itself a JSON string that must be parsed again to reach the recipts array.
                ArrayList<DietDataBean> dietDataBeanList = gson.fromJson(resultMsg, new TypeToken<ArrayList<DietDataBean>>() {
                }.getType());
                if (dietDataBeanList == null || dietDataBeanList.size() <= 0) {
                    return;
                }
                DietDataBean dietDataBean = dietDataBeanList.get(0);
                String data = dietDataBean.getData();

                try {
                    String toDay = StringDataUtil.getTodayDate();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray reciptsArray = jsonObject.getJSONArray("recipts");
                    String beginDate = dietDataBean.getBegindate();
                    // setDateView runs after listRecipe is reassigned, so the setChecked it
                    // triggers calls setData against the new list. The explicit setData(toDay)
                    // then shows today's recipe when the week contains it.
                    listRecipe = new Gson().fromJson(reciptsArray.toString(), new TypeToken<ArrayList<ReciptsBean>>() {
                    }.getType());
                    setDateView(beginDate);
                    // toDay comes from StringDataUtil and must use the same yyyy-MM-dd form as the
                    // recipe dates for the lookup to match.
                    setData(toDay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are only logged; the screen keeps whatever it showed before.
                Log.e(TAG, "onSuccess: e: " + e);
            }
        });
    }

    private void setDateView(String beginDate) {
        // The begin date is parsed as yyyy-MM-dd into epoch milliseconds. Each later button adds
        // whole days of 86,400,000 ms. The largest offset, six days, is 518,400,000 ms, which
        // still fits in an int before it is added to the long.
        long date = TimeUtils.string2Millis(beginDate, "yyyy-MM-dd");
        rb1.setText(TimeUtils.getWeekToData(date));
        // The tag keeps the exact date string that setData compares against; the text is the label
        // from TimeUtils.getWeekToData, used below to find today.
        rb1.setTag(beginDate);

        rb2.setText(TimeUtils.getWeekToData(date + 24 * 60 * 60 * 1000));
        rb2.setTag(TimeUtils.millis2String(date + 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        rb3.setText(TimeUtils.getWeekToData(date + 2 * 24 * 60 * 60 * 1000));
        rb3.setTag(TimeUtils.millis2String(date + 2 * 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        rb4.setText(TimeUtils.getWeekToData(date + 3 * 24 * 60 * 60 * 1000));
        rb4.setTag(TimeUtils.millis2String(date + 3 * 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        rb5.setText(TimeUtils.getWeekToData(date + 4 * 24 * 60 * 60 * 1000));
        rb5.setTag(TimeUtils.millis2String(date + 4 * 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        rb6.setText(TimeUtils.getWeekToData(date + 5 * 24 * 60 * 60 * 1000));
        rb6.setTag(TimeUtils.millis2String(date + 5 * 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        rb7.setText(TimeUtils.getWeekToData(date + 6 * 24 * 60 * 60 * 1000));
        rb7.setTag(TimeUtils.millis2String(date + 6 * 24 * 60 * 60 * 1000, "yyyy-MM-dd"));

        // Today is found by checking whether a button's label contains the current weekday string,
        // and the first match wins. If no label matches, no day is checked and no recipe is shown
        // until the user taps one. Checking a button that is already checked fires no callback.
        String week = TimeUtils.getWeekToNow(System.currentTimeMillis());
        if (rb1.getText().toString().contains(week)) {
            rb1.setChecked(true);
        } else if (rb2.getText().toString().contains(week)) {
            rb2.setChecked(true);
        } else if (rb3.getText().toString().contains(week)) {
            rb3.setChecked(true);
        } else if (rb4.getText().toString().contains(week)) {
            rb4.setChecked(true);
        } else if (rb5.getText().toString().contains(week)) {
            rb5.setChecked(true);
        } else if (rb6.getText().toString().contains(week)) {
            rb6.setChecked(true);
        } else if (rb7.getText().toString().contains(week)) {
            rb7.setChecked(true);
        }
    }

    private void getDietaryStructureData() {
        if (CommonUtils.isEmpty(AppModel.ralrabex_cookie)) {
            ToastUtils.s("数据错误请重试");
            return;
        }

        // Unlike the recommendation request, this one passes no context.
        OkHttpUtils.getWithStringRequest(AppModel.ralrabex_cookie, Urls.COOKBOOK_STRUCTURE, null, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                Log.d(TAG, "onSuccess: resultMsg: " + resultMsg);
                if (StringUtils.isEmpty(resultMsg)) {
                    return;
                }
                JSONArray response;
                try {
                    response = new JSONArray(resultMsg);
                    // Only the first array element is read, and its data field is a JSON string
                    // parsed by Gson into the structure whose food components feed the second UI
                    // section.
                    JSONObject jsonObject = response.optJSONObject(0);
                    String json_data = jsonObject.optString("data");
                    List<FoodComponentUnit> foodComponent = new Gson().fromJson(json_data, DietaryStructure.class).getFoodComponent();
                    setDietaryStructureView(foodComponent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 判断字符串是否为数字类型的，正则表达式
     */
    private boolean isNumeric(String str) {
        // Accepts an optional minus sign, at least one digit, an optional dot and optional further
        // digits. For example "12", "12." and "-3.5" pass, while ".5", "1e3" and " 12" fail, so
        // those values keep their text but skip the percentage update.
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }

        return true;
    }

    //保存1位小数
    private double keepOneDecimal(double num) {
        // new BigDecimal(double) uses the exact binary value before HALF_UP rounding to one
        // decimal. So 66.666… becomes 66.7 and 0.25 becomes 0.3, but 0.15, stored as 0.1499…,
        // becomes 0.1.
        return new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private List<RecipeType> getRecipeList(MealBean mealBean) {
        // Dishes are added in a fixed slot order, and empty slots are skipped, so the grid can
        // show anywhere from zero to nine cards.
        List<RecipeType> dataList = new ArrayList<>();
        RecipeType zaocan = mealBean.getRecipe_type_zc();
        if (zaocan != null) {
            dataList.add(zaocan);
        }
        RecipeType zaofan = mealBean.getRecipe_type_md();
        if (zaofan != null) {
            dataList.add(zaofan);
        }
        RecipeType zaodian = mealBean.getRecipe_type_yp();
        if (zaodian != null) {
            dataList.add(zaodian);
        }
        RecipeType jiubajiuzaocan = mealBean.getRecipe_type_sc();
        if (jiubajiuzaocan != null) {
            dataList.add(jiubajiuzaocan);
        }
        RecipeType tang = mealBean.getRecipe_type_t();
        if (tang != null) {
            dataList.add(tang);
        }
        RecipeType zhengshaocai = mealBean.getRecipe_type_zs();
        if (zhengshaocai != null) {
            dataList.add(zhengshaocai);
        }
        RecipeType zhengshaoxiadanteng = mealBean.getFood_type_dx0();
        if (zhengshaoxiadanteng != null) {
            dataList.add(zhengshaoxiadanteng);
        }
        RecipeType xiadanyu = mealBean.getFood_type_dx();
        if (xiadanyu != null) {
            dataList.add(xiadanyu);
        }
        RecipeType dadanzhong = mealBean.getRecipe_type_fc();
        if (dadanzhong != null) {
            dataList.add(dadanzhong);
        }

        return dataList;
    }

    /**
     * Expects breakfast, lunch and dinner all to be present, because each is labelled with setName
     * before being added. The resulting list always has exactly three entries, which LoadRecycle
     * indexes.
     */
    private List<MealBean> getMealList(RecipeBean mealBean) {
        List<MealBean> dataList = new ArrayList<>();

        MealBean morning = mealBean.getBreakfast();
        morning.setName("早餐");
        dataList.add(morning);


        MealBean afternoon = mealBean.getLunch();
        afternoon.setName("午餐");
        dataList.add(afternoon);

        MealBean night = mealBean.getDinner();
        night.setName("晚餐");
        dataList.add(night);

        return dataList;
    }


    @Override
    public int getContentView() {
        return R.layout.activity_diet;
    }
}
