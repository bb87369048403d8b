/*
 * Groups three lists of CookBookDataBean.DataBean.DataListBean, one each for breakfast, lunch and
 * dinner, with getters and setters that store the lists by reference.
 */
package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so all three lists start null; a caller must null-check before
 * iterating a meal that was never set.
 */
public class MealsBean implements Serializable {

    private List<CookBookDataBean.DataBean.DataListBean> breakfast;
    private List<CookBookDataBean.DataBean.DataListBean> dinner;
    private List<CookBookDataBean.DataBean.DataListBean> lunch;

    public List<CookBookDataBean.DataBean.DataListBean> getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(List<CookBookDataBean.DataBean.DataListBean> breakfast) {
        this.breakfast = breakfast;
    }

    public List<CookBookDataBean.DataBean.DataListBean> getDinner() {
        return dinner;
    }

    public void setDinner(List<CookBookDataBean.DataBean.DataListBean> dinner) {
        this.dinner = dinner;
    }

    public List<CookBookDataBean.DataBean.DataListBean> getLunch() {
        return lunch;
    }

    public void setLunch(List<CookBookDataBean.DataBean.DataListBean> lunch) {
        this.lunch = lunch;
    }


}
