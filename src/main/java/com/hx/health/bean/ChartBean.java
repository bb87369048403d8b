/*
 * Serializable description of a line chart with up to three series: a shared Y range, X-axis time
 * labels and one DropData per series. Each DropData is a color, a title and a list of
 * MPAndroidChart Entry points. The constructor chosen decides how many series are filled; series
 * it does not take stay null, so readers of getDropData2 and getDropData3 must handle null.
 */
package com.hx.health.bean;

import com.github.mikephil.charting.data.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartBean implements Serializable {
    /**
     * The Y range is held as ints, so fractional bounds have to be rounded by whoever builds the
     * bean.
     */
    private int maxValueY = 0;
    private int minValueY = 0;
    /**
     * This empty default is replaced by whatever list each constructor receives, including null.
     */
    private List<String> xTimeList = new ArrayList<>();
    private DropData dropData1;
    private DropData dropData2;
    private DropData dropData3;

    public ChartBean(int maxValueY, int minValueY, List<String> xTimeList, DropData dropData1) {
        this.maxValueY = maxValueY;
        this.minValueY = minValueY;
        this.xTimeList = xTimeList;
        this.dropData1 = dropData1;
    }

    public ChartBean(int maxValueY, int minValueY, List<String> xTimeList, DropData dropData1, DropData dropData2) {
        this.maxValueY = maxValueY;
        this.minValueY = minValueY;
        this.xTimeList = xTimeList;
        this.dropData1 = dropData1;
        this.dropData2 = dropData2;
    }

    public ChartBean(int maxValueY, int minValueY, List<String> xTimeList, DropData dropData1, DropData dropData2, DropData dropData3) {
        this.maxValueY = maxValueY;
        this.minValueY = minValueY;
        this.xTimeList = xTimeList;
        this.dropData1 = dropData1;
        this.dropData2 = dropData2;
        this.dropData3 = dropData3;
    }


    public int getMaxValueY() {
        return maxValueY;
    }

    public void setMaxValueY(int maxValueY) {
        this.maxValueY = maxValueY;
    }

    public int getMinValueY() {
        return minValueY;
    }

    public void setMinValueY(int minValueY) {
        this.minValueY = minValueY;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean.
     */
    public List<String> getxTimeList() {
        return xTimeList;
    }

    public void setxTimeList(List<String> xTimeList) {
        this.xTimeList = xTimeList;
    }

    public DropData getDropData1() {
        return dropData1;
    }

    public void setDropData1(DropData dropData1) {
        this.dropData1 = dropData1;
    }

    public DropData getDropData2() {
        return dropData2;
    }

    public void setDropData2(DropData dropData2) {
        this.dropData2 = dropData2;
    }

    public DropData getDropData3() {
        return dropData3;
    }

    public void setDropData3(DropData dropData3) {
        this.dropData3 = dropData3;
    }

    /**
     * One chart series: an int color, a title and its entries, stored by reference as passed.
     */
    public static class DropData {
        private int color;//颜色
        private String title;//标题
        private List<Entry> entryList = new ArrayList<>();

        /**
         * The list passed in replaces the empty default, so the series shares that list with the
         * caller.
         */
        public DropData(int color, String title, List<Entry> entryList) {
            this.color = color;
            this.title = title;
            this.entryList = entryList;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Entry> getEntryList() {
            return entryList;
        }

        public void setEntryList(List<Entry> entryList) {
            this.entryList = entryList;
        }
    }
}
