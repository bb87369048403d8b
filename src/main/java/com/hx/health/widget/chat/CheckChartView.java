/*
 * Wraps a LineChart inflated from line_chart_view and draws up to three lines from a ChartBean.
 * refreshData is the entry point: it installs a fresh ChartMarkView, copies the x labels and y
 * bounds into fields, and returns early when there are no labels. Otherwise setData styles the
 * axes, builds one data set per non-null DropData through getDataSet, and zooms so about seven
 * points fit the width. getDataSet records each set's point count in mSize, which setData reads
 * only after all sets are built, so the zoom follows the last set built.
 */
package com.hx.health.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hx.health.R;
import com.hx.health.bean.ChartBean;

import java.util.ArrayList;
import java.util.List;

public class CheckChartView extends LinearLayout {

    private LineChart mLineChart;
    /**
     * Labels for the x axis, where index i labels the point whose x is i. refreshData clears and
     * refills it on each call.
     */
    private List<String> xLableList = new ArrayList<>();
    /**
     * Y bounds taken from the last ChartBean; setData applies them to both axes.
     */
    private int maxValueY = 0;
    private int minValueY = 0;

    private Context mContext;

    /**
     * Point count of the last data set built by getDataSet, used for the zoom factor in setData.
     */
    private int mSize = 0;

    public CheckChartView(Context context) {
        super(context);
        initView(context);
    }

    public CheckChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CheckChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.line_chart_view, this);
        mLineChart = view.findViewById(R.id.chart);
    }

    public void setHeight(int height){
        // The cast requires the chart's parent in line_chart_view to be a RelativeLayout; any
        // other parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLineChart.getLayoutParams();
        layoutParams.height=height;
        mLineChart.setLayoutParams(layoutParams);
    }

    private void setData(ChartBean event) {
        mLineChart.setScaleEnabled(false);//设置SCale缩放功能无效
        //右侧Y轴设置：显示位置，颜色
        YAxis rightYAxis = mLineChart.getAxisRight();
        rightYAxis.setEnabled(false);//设置是否显示右侧Y轴及数字
        rightYAxis.setEnabled(false);
        rightYAxis.setAxisMaximum(maxValueY);//最大值
        rightYAxis.setAxisMinimum(minValueY);//最小值
        rightYAxis.setTextColor(Color.parseColor("#999999"));//设置Y轴数字显示颜色
        rightYAxis.setAxisLineColor(Color.parseColor("#999999"));//设置Y轴线条颜色
        rightYAxis.setZeroLineColor(Color.parseColor("#999999"));// 设置零刻度线的颜色
        rightYAxis.setGridColor(Color.parseColor("#999999"));
        //左侧Y轴
        YAxis leftYAxis = mLineChart.getAxisLeft();
        leftYAxis.setEnabled(true);
        // Fixed bounds from refreshData replace the range the chart would otherwise compute from
        // the data.
        leftYAxis.setAxisMaximum(maxValueY);//最大值
        leftYAxis.setAxisMinimum(minValueY);//最小值
        leftYAxis.setTextColor(Color.parseColor("#999999"));
        leftYAxis.setAxisLineColor(Color.parseColor("#999999"));
        leftYAxis.setZeroLineColor(Color.parseColor("#999999"));// 设置零刻度线的颜色
        leftYAxis.setGridColor(Color.parseColor("#999999"));
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawLabels(true);
        //X轴
        XAxis xAxis = mLineChart.getXAxis();
        //x轴字体颜色
        xAxis.setTextColor(Color.parseColor("#999999"));
        //x轴字体大小
        xAxis.setTextSize(10);
        //x轴线条开启
        xAxis.setDrawAxisLine(true);
        //x轴从0开始
        xAxis.setAxisMinimum(0);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        //x轴标签位于底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 with IndexAxisValueFormatter gives one label per whole x value. Those
        // x values are 0, 1, 2… as set in getDataSet.
        xAxis.setGranularity(1);
        //设置最小间隔，防止当放大时，出现重复标签。
        //x轴标签以自定义字符串内容显示
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xLableList));

        //图例
        Legend legend = mLineChart.getLegend();
        //图例显示类型：不显示
        legend.setForm(Legend.LegendForm.NONE);
        //图例显示颜色：白色
        legend.setTextColor(Color.WHITE);

        Description description = new Description();
        description.setEnabled(false);
        mLineChart.setDescription(description);

        //设置折线图内容
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Each non-null DropData becomes one line, so the chart shows zero to three lines, in drop
        // order.
        if (event.getDropData1() != null) {
            dataSets.add(getDataSet(event.getDropData1()));
        }
        if (event.getDropData2() != null) {
            dataSets.add(getDataSet(event.getDropData2()));
        }
        if (event.getDropData3() != null) {
            dataSets.add(getDataSet(event.getDropData3()));
        }

        // If all three drops are null, LineData gets an empty list and no line is drawn.
        LineData lineData = new LineData(dataSets);
        mLineChart.setData(lineData);
        mLineChart.invalidate();
        // The zoom factor makes seven points fill the width. With 28 points, 28 / 7 = 4, so a
        // quarter of the x range is visible; with fewer than seven points the factor is below 1.
        float scaleX = (float) mSize / 7;// 显示七个点
        // fitScreen resets the earlier zoom first. The zoom that follows is then measured from the
        // unzoomed chart rather than multiplied onto the previous refresh's scale.
        mLineChart.fitScreen();
        mLineChart.zoom(scaleX, 1f, 0f, 0f); // 放大操作
        mLineChart.animateX(1500);
        mLineChart.setDragEnabled(true); //允许图表滑动
        // Scrolls to the end of the x range so the last points are in view after zooming.
        mLineChart.moveViewToX(xLableList.size()); // 移动到最后一个位置
        mLineChart.invalidate(); // 刷新视图
        setVisibility(View.VISIBLE);
    }

    //选择的数据
    private LineDataSet getDataSet(ChartBean.DropData dropData) {
        // The entries are changed in place. Each gets the title as its data, which ChartMarkView
        // reads, and its x is reset to its list index so it lines up with xLableList.
        List<Entry> yVals = dropData.getEntryList();
        List<Integer> valueTextColorList = new ArrayList<>(); //存放点的颜色
        for (int i = 0; i < yVals.size(); i++) {
            Entry entry = yVals.get(i);
            entry.setData(dropData.getTitle()); //折线图标记点的文字说明
            entry.setX(i);
            //如果点数是0，那么点的颜色是隐藏色,不隐藏的点交给弹框
            if (entry.getY() == 0){
                valueTextColorList.add(Color.parseColor("#00000000"));
            }else {
                valueTextColorList.add(dropData.getColor());
            }
        }
        // Overwritten on each call, so setData ends up with the size of the last non-null drop.
        mSize = yVals.size();
        LineDataSet set1 = new LineDataSet(yVals, "");
        int color = dropData.getColor();
        set1.setColor(color);
        set1.setCircleRadius(1.6f);
        set1.setCircleColor(color);
        set1.setCircleHoleRadius(1.6f);
        set1.setDrawCircles(true);
        set1.setDrawCircleHole(false); //实心点
        set1.setCircleColors(valueTextColorList); //点的颜色

        set1.setMode(LineDataSet.Mode.LINEAR); //设置线的类型，线性，贝塞尔曲线
        set1.setLineWidth(1.1f);
        //设置填充效果
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.chart_fill_color);
        set1.setFillDrawable(drawable);
        set1.setDrawFilled(true);

        set1.setDrawValues(true); //设置每个圆点内的信息
        // Values are drawn, but in a transparent colour, so no numbers appear over the points.
        set1.setValueTextColor(Color.parseColor("#00000000")); //圆点内的颜色
        return set1;
    }

    /**
     * 赋值数据刷新图表
     */
    public void refreshData(ChartBean event) {
        // A new marker is built on every refresh and replaces the one set before.
        ChartMarkView mv = new ChartMarkView(mContext);
        mv.setChartView(mLineChart);
        mLineChart.setMarker(mv);
        xLableList.clear();
        xLableList.addAll(event.getxTimeList());
        maxValueY = event.getMaxValueY();
        minValueY = event.getMinValueY();
        // With no labels the method returns after storing the bounds, and the chart keeps whatever
        // it showed before.
        if (xLableList == null || xLableList.size() <= 0) {
            return;
        }
        setData(event);
    }
}
