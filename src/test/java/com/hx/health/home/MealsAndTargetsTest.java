package com.hx.health.home;

import com.hx.health.AppTest;
import com.hx.health.bean.FoodRequestBean;
import com.hx.health.mode.AppModel;

import java.util.ArrayList;
import java.util.List;

/** Shared setup of the meals and sign-board tests: a signed-in user with the kcal targets the app loads, meals saved as the app saves them. */
public abstract class MealsAndTargetsTest extends AppTest {

    protected void signInWithTargets(String mobile) {
        signIn(mobile);
        AppModel.zaokcal = AppModel.zhongkcal = AppModel.wankcal = AppModel.totalkcal = "";
        AppModel.getKcal(null);
        waitUntil(() -> !AppModel.totalkcal.isEmpty());
    }

    /** Saves foods of one meal slot as CookBookActivity does: each {food id, amount, unit, kcal, grams}. */
    protected static void saveFoods(String date, int time, String[]... foods) {
        List<FoodRequestBean> list = new ArrayList<>();
        for (String[] f : foods) {
            FoodRequestBean bean = new FoodRequestBean();
            bean.setDate(date);
            bean.setFoodimage("");
            bean.setFood(f[0]);
            bean.setInputamount(f[1]);
            bean.setInputunit(f[2]);
            bean.setKcal(f[3]);
            bean.setSandamount(f[4]);
            bean.setTime(String.valueOf(time));
            list.add(bean);
        }
        ask((mode, answer) -> mode.dictSave(list, answer));
    }
}
