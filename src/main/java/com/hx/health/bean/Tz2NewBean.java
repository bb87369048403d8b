/*
 * Turns one body-composition reading, identified by a code and holding its raw value as a string,
 * into display data. getName maps the code to a Chinese label, and setView, getIcon, getUnit and
 * getDetails each branch on labels of that form. setView parses the value and picks grade labels,
 * tick boundaries, a hex colour and an advice message from fixed per-metric thresholds. Many of
 * these thresholds also depend on the gender from MMKUtils.getUserdata() and on the static shengao
 * or tizhong fields of HandWCheckupDetalisActivity. It then writes the result into the given
 * IndicateView and two TextViews, and several grades are also stored in static fields of this
 * class, so they are shared across every instance.
 */
package com.hx.health.bean;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.check.HandWCheckupDetalisActivity;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.widget.IndicateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tz2NewBean implements Serializable {

    /**
     * Grade from the latest "体脂率" evaluation: 1 for "偏低", 2 for "标准", 3 for "偏高", 4 for "严重偏高".
     * Because it is static, every instance shares it and it keeps its value until setView
     * evaluates that metric again. It is left unchanged when the gender is neither "1" nor "2",
     * because that path assigns nothing.
     */
    public static int stizhi = 1;
    /**
     * Result of the latest "基础代谢" evaluation, set by setView to "达标" or to the escaped failing
     * label. It stays empty until that metric has been evaluated at least once.
     */
    public static String jcdx = "";

    /**
     * Grade from the latest BMI evaluation: 1 below 18.5, 2 from 18.5 to 25 inclusive, 3 above 25.
     * Starts at 1 before any BMI has been shown, so a reader cannot tell an untouched state from a
     * low result.
     */
    public static int sBmi = 1;
    /**
     * sjirou, sdbz and guliang hold the grade label from the latest setView call for "肌肉量", "蛋白质"
     * and "骨量" respectively. Each is assigned the same text as that call's dlevel, and all start
     * empty.
     */
    public static String sjirou = "";
    public static String sdbz = "";
    public static String guliang = "";

    private String name;
    private String value;
    /**
     * level, levels, ticks and colorString are plain properties reached only through their getters
     * and setters. setView declares locals with these same names, so rendering neither reads nor
     * updates these fields.
     */
    private String colorString;
    private String level;// 等级标识
    private List<String> levels;// 等级标识
    private List<String> ticks;
    /**
     * Fallback that getIcon returns for a non-empty name matching none of its labels; 0 until
     * setIcon is called.
     */
    private int icon = 0;// 图片
    private int open;// 开关
    private String type;
    private String code;
    /**
     * Fallback that getUnit returns for a non-empty name matching none of its labels; null until
     * setUnit is called.
     */
    private String unit;

    /**
     * Only code and value are stored here. The display label is worked out later from code by
     * getName, and every other field keeps its default.
     */
    public Tz2NewBean(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Evaluates one metric and writes it into the three views: name picks the branch, value is
     * parsed where needed, and the result goes to indicateView, textView and rvTv. In each branch,
     * levels lists the segment labels, ticks the boundaries between them, dlevel the chosen label,
     * colorString its hex colour and msg the advice. A name matching no branch leaves all of them
     * empty. Branches that call Double.parseDouble need a numeric value and otherwise throw
     * NumberFormatException.
     */
    public void setView(String name, String value, IndicateView indicateView, TextView textView, TextView rvTv) {
        List<String> levels = new ArrayList<>();
        List<String> ticks = new ArrayList<>();
        String msg = "";
        String dlevel = "";// 显示的标签
        String colorString = "";// 配色
        // Bands are proportional to a base figure gh, computed from the static shengao and the
        // stored gender. The four ticks sit at 80%, 90%, 110% and 120% of gh, giving boundaries
        // for the five labels.
        if (name.equals("体重")) {
            double dValue = Double.parseDouble(value);
            levels.add("严重偏低");// 提示标签
            levels.add("偏低");
            levels.add("标准");
            levels.add("偏高");
            levels.add("严重偏高");
            // gh stays 0 for a gender other than "1" or "2". Every tick is then 0, so any positive
            // weight falls into the last branch.
            double gh = 0;
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                // Example: shengao 170 with gender "1" gives (170 - 80) * 0.7 = 63. The ticks are
                // then 50.4, 56.7, 69.3 and 75.6 before formatting by CommonUtils.format1.
                gh = (HandWCheckupDetalisActivity.shengao - 80) * 0.7;
            } else if (userdata.getGender().equals("2")) {
                // Example: shengao 160 with gender "2" gives (160 * 1.37 - 110) * 0.45 = 109.2 *
                // 0.45 = 49.14.
                gh = (HandWCheckupDetalisActivity.shengao * 1.37 - 110) * 0.45;
            }
            double b = gh * 0.8;
            ticks.add(CommonUtils.format1(b));
            double d = gh * 0.9;
            ticks.add(CommonUtils.format1(d));
            double gao = gh * 1.1;
            ticks.add(CommonUtils.format1(gao));
            double gg = gh * 1.2;
            ticks.add(CommonUtils.format1(gg));
            // The chain tests each band's upper bound in order, so a value equal to a tick is
            // given the earlier, lower band. Example with gh 63: a weight of 60 fails the first
            // two tests, lies between 56.7 and 69.3, and becomes "标准" with #00CC00.
            if (dValue <= b) {
                dlevel = "严重偏低";
                msg = "\u957f\u671f\u4f53\u91cd\u8fc7\u8f7b\u4f1a\u5bfc\u81f4\u4e00\u7cfb\u7edf\uf99c\u95ee\u9898\uff0c\u5982\u8131\u53d1\u3001\u538c\u98df\u75c7\u7b49\uff0c \u8eab\u4f53\u673a\u80fd\u4f1a\u4e0b\u964d\uff0c\u9700\u8981\u52a0\u5f3a\u8425\u517b\uff0c\u591a\u5403\u9ad8\u86cb\u767d\u98df\u7269\uff0c\u6444\u5165 \uf901\u591a\u7684\u70ed\uf97e\u4ee5\u589e\u52a0\u4f53\u91cd\u3002";
                colorString = "#FFCC00";
            } else if (dValue >= b && dValue <= d) {
                msg = "\u4f53\u91cd\u504f\u4f4e\uff0c\u8eab\u4f53\u6d88\u7626\uff0c\u5efa\u8bae\u52a0\u5f3a\u8425\u517b\uff0c\u5e73\u8861\u996e\u98df\uff0c\u591a\u5403\u9ad8 \u86cb\u767d\u98df\u7269\uff0c\u6444\u5165\uf901\u591a\u7684\u70ed\uf97e\u4ee5\u589e\u52a0\u4f53\u91cd\u3002";
                colorString = "#FFCC00";
                dlevel = "偏低";
            } else if (dValue >= d && dValue <= gao) {
                msg = "\u606d\u559c\u60a8\u62e5\u6709\uf9e4\u60f3\u7684\u4f53\u91cd\uff0c\u4fdd\u6301\u5408\uf9e4\u5065\u5eb7\u7684\u751f\u6d3b\u65b9\u5f0f\uff0c\u9002\uf97e \u53c2\u52a0\u8fd0\u52a8\uff0c\u60a8\u5c31\u53ef\u4ee5\u7ef4\u6301\u6807\u51c6\u4f53\u91cd\uf9ba\u3002";
                colorString = "#00CC00";
                dlevel = "标准";
            } else if (dValue >= gao && dValue <= gg) {
                msg = "\u4f53\u91cd\u504f\u91cd\uff0c\uf976\u663e\u80a5\u80d6\uff0c\u5efa\u8bae\u4e00\u5468\u8fdb\ufa08\uff13-\uff15\u6b21\u6709\u6c27\u8fd0\u52a8\uff0c \u51cf\u5c11\u4e3b\u98df\uff08\u7c73\u996d\u9762\u98df\u7b49\uff09\u7684\u6444\u5165\uff0c\u589e\u52a0\u9ad8\u7ea4\u7ef4\u7c97\u7cae\u6bd4\uf9b5\u3002";
                colorString = "#FF6600";
                dlevel = "偏高";
            } else if (dValue > gg) {
                msg = "\u4f53\u91cd\u4e25\u91cd\u8d85\u6807\uff0c\u5efa\u8bae\u4f4e\u8102\u3001\u4f4e\u80c6\u56fa\u9187\u3001\u9ad8\u7ea4\u7ef4\u81b3\u98df\uff0c\u8865\u5145 \u591a\u79cd\u7ef4\u751f\u7d20\uff0c\u589e\u52a0\u8fd0\u52a8\uf97e\u8fdb\ufa08\u4f53\u91cd\u63a7\u5236\u3002";
                colorString = "#FF0033";
                dlevel = "严重偏高";
            }
        } else if (name.equals("BMI")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("偏高");
            ticks.add("18.5");
            ticks.add("25");
            // Example: 24.9 falls in the middle branch and gives "标准", #00CC00 and sBmi 2. Exactly
            // 25 is still standard because the upper test is inclusive, and 25.1 reaches the last
            // test.
            if (dValue < 18.5) {
                msg = "\u9700\u8981\u63d0\u5347\u4f53\u80fd\u5065\u5eb7\u589e\u91cd\uff0c\u9002\u5f53\u591a\u5403\u9ad8\u70ed\uf97e\u3001\u9ad8\u86cb\u767d\u3001\u9ad8\u8102 \u80aa\u996e\u98df\uff0c\u591a\u505a\uf98a\uf97e\u8fd0\u52a8\u5982\u4e3e\u91cd\u3001\u4fef\u5367\u6491\u3001\u4ef0\u5367\u8d77\u5750\u7b49\u3002";
                colorString = "#FFCC00";
                dlevel = "偏低";
                sBmi = 1;
            } else if (dValue >= 18.5 && dValue <= 25) {
                colorString = "#00CC00";
                UserDataBean userdata = MMKUtils.getUserdata();
                // For a gender other than "1" or "2", the standard branch sets the label, colour
                // and sBmi but leaves msg empty.
                if (userdata.getGender().equals("1")) {
                    msg = "BMI\u8fbe\u6807\uff0c\u5982\u679c\u8170\u56f4\u4e5f\u5c5e\u4e8e\u5efa\u8bae\u7684\u5c3a\u5bf8\u7537\u6027\uff08\u8ba1\u7b97\u516c\u5f0f\uff1a \u8eab\u9ad8(\u5398\u7c73) x 1/2-10=\u6807\u51c6\u8170\u56f4(\u5398\u7c73\uff09\u3002";
                } else if (userdata.getGender().equals("2")) {
                    msg = "BMI\u8fbe\u6807\uff0c\u5982\u679c\u8170\u56f4\u4e5f\u5c5e\u4e8e\u5efa\u8bae\u7684\u5c3a\u5bf8\uf981\u6027\uff08\u8ba1\u7b97\u516c\u5f0f\uff1a \u8eab\u9ad8(\u5398\u7c73) x 1/2 -13=\u6807\u51c6\u8170\u56f4(\u5398\u7c73)\uff09\u5c31\uf901\u52a0\uf9e4\u60f3\uf9ba\u3002";
                }
                dlevel = "标准";
                sBmi = 2;
            }
            // This is a separate if rather than an else-if. It cannot overlap the earlier
            // branches, since they stop at 25 inclusive.
            if (dValue > 25) {
                msg = "BMI\u8d85\u6807\uff0c\u5efa\u8bae\u9009\u62e9\u6bd4\u8f83\u5065\u5eb7\u7684\u65b9\u6cd5\u51cf\u91cd\uff0c\u5982\u63a7\u5236\u996e\u98df\u3001 \u6539\u53d8\uf967\u826f\u751f\u6d3b\u4e60\u60ef\u548c\u53c2\u52a0\u8dd1\u6b65\u3001\u8df3\u7ef3\u3001\u6253\u7bee\u7403\u3001\u8e22\u8db3\u7403\u7b49 \u6d88\u8017\u4f53\u80fd\u7684\u8fd0\u52a8\u3002";
                colorString = "#FF6600";
                dlevel = "偏高";
                sBmi = 3;
            }
        } else if (name.equals("体脂率")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("偏高");
            levels.add("严重偏高");
            // Four shared messages, one per band, reused by both gender paths so only the numeric
            // limits differ.
            String lowMsg = "\u5f53\u8eab\u4f53\u6444\u53d6\u5230\u4f18\u8d28\u8425\u517b\uff0c\u5e76\u4e14\u4ee4\u5230\u5c0f\u80a0\u7ed2\u6bdb\u6b63\u5e38\u8fd0\u4f5c\uff0c\u5c31 \u53ef\u4ee5\u8fbe\u5230\u6b63\u5e38\u7684\u8102\u80aa\u6bd4\uf9b5\u3002\u4e3a\uf9ba\u589e\u91cd\uff0c\u98df\u7269\u6700\u597d\u4ee5\uf9e0\u6d88 \u5316\u3001\u9ad8\u86cb\u767d\u3001\u9ad8\u70ed\uf97e\u4e3a\u539f\u5219\u3002";
            String stdMsg = "\u76ee\u524d\u60a8\u7684\u4f53\u8102\u7387\u5904\u4e8e\u6807\u51c6\u8303\u56f4\uff0c\u4fdd\u6301\u597d\u7684\u996e\u98df\u65b9\u5f0f\u548c\u751f\u6d3b \u4e60\u60ef\u662f\u4fdd\u6301\u5065\u5eb7\u8eab\u6750\u7684\u6700\u4f73\u9014\u5f84\u3002";
            String highMsg = "\u8981\u5300\u79f0\uf967\u663e\u80d6\uff0c\u6bcf\u65e5\u6709\u6c27\u8fd0\u52a8\u8981\u6301\u7eed30\u5206\u949f\uff0c\u4f53\u8102\u7387\u624d \u4f1a\u5f00\u59cb\u71c3\u70e7\uff0c\u5feb\u8d70\u3001\u6162\u8dd1\u3001\u6e38\u6cf3\u3001\u722c\u697c\u68af\u3001\u9a91\u81ea\ufa08\u8f66\u90fd\u662f \u5f88\u597d\u7684\u9009\u62e9\u3002";
            String veryHighMsg = "\u60a8\u7684\u4f53\u5185\u56e4\u79ef\uf9ba\u592a\u591a\u8102\u80aa\uff0c\u5fc5\u987b\u68c0\u6d4b\u8840\u538b\u3001\u8840\u7cd6\u3001\u809d\u529f\u80fd \u7b49\u60c5\u51b5\uff0c\u662f\u5426\u6f5c\u85cf\u5371\u5bb3\u3002\u8d76\u5feb\u5f00\u59cb\u60a8\u7684\u51cf\u80a5\u5927\u6218\uff0c\u575a\u6301\u996e \u98df\u63a7\u5236\u3001\u8fd0\u52a8\u53ca\u6539\u53d8\u751f\u6d3b\u65b9\u5f0f\u3002";
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                ticks.add("11");
                ticks.add("21");
                ticks.add("26");
                // Example for gender "1": 15 is at least 11 and at most 21, so it gets stdMsg,
                // #00CC00, "标准" and stizhi 2.
                if (dValue < 11) {
                    msg = lowMsg;
                    colorString = "#FFCC00";
                    dlevel = "偏低";
                    stizhi = 1;
                } else if (dValue >= 11 && dValue <= 21) {
                    msg = stdMsg;
                    colorString = "#00CC00";
                    dlevel = "标准";
                    stizhi = 2;
                }
                // Because this is an independent if and not an else-if, a value of exactly 21
                // first matches the standard branch and is then reassigned here. It ends as "偏高"
                // with stizhi 3.
                if (dValue >= 21 && dValue <= 26) {
                    msg = highMsg;
                    colorString = "#FF6600";
                    dlevel = "偏高";
                    stizhi = 3;
                }
                // Strictly greater than 26, so 26 itself stays "偏高" and 26.5 becomes "严重偏高" with
                // stizhi 4.
                if (dValue > 26) {
                    msg = veryHighMsg;
                    colorString = "#FF0033";
                    dlevel = "严重偏高";
                    stizhi = 4;
                }
            } else if (userdata.getGender().equals("2")) {
                ticks.add("21");
                ticks.add("31");
                ticks.add("36");
                // The same layout as gender "1" shifted up by ten. For example, 25 lands in "标准"
                // and exactly 31 ends as "偏高" through the following independent if.
                if (dValue < 21) {
                    msg = lowMsg;
                    colorString = "#FFCC00";
                    dlevel = "偏低";
                    stizhi = 1;
                } else if (dValue >= 21 && dValue <= 31) {
                    msg = stdMsg;
                    colorString = "#00CC00";
                    dlevel = "标准";
                    stizhi = 2;
                }
                if (dValue >= 31 && dValue <= 36) {
                    msg = highMsg;
                    colorString = "#FF6600";
                    dlevel = "偏高";
                    stizhi = 3;
                }
                if (dValue > 36) {
                    msg = veryHighMsg;
                    colorString = "#FF0033";
                    dlevel = "严重偏高";
                    stizhi = 4;
                }
            }
        } else if (name.equals("体型")) {
            indicateView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            if (value.equals("隐形肥胖型")) {
                msg = "\u60a8\u7684\u4f53\u578b\u5c5e\u4e8e\u9690\u5f62\u80a5\u80d6\u578b\uff0c\u5f97\u591a\u8fdb\ufa08\u6709\u6c27\u8fd0\u52a8\uff0c\u5426\u5219\u5f88\u5bb9 \uf9e0\u6210\u4e3a\u771f\u80d6\u5b50\uf9ba\u3002";
            } else if (value.equals("偏胖型")) {
                msg = "\u60a8\u7684\u4f53\u578b\u5c5e\u4e8e\u504f\u80d6\u578b\uff0c\u63a7\u5236\u996e\u98df\u548c\u52a0\u5f3a\u6709\u6c27\u8fd0\u52a8\u80fd\u591f\u52a9\u60a8 \u964d\u4f4e\u8102\u80aa\u3002";
            } else if (value.equals("肥胖型")) {
                msg = "\u60a8\u7684\u4f53\u578b\u5c5e\u4e8e\u80a5\u80d6\u578b\uff0c\u63a7\u5236\u996e\u98df\u548c\u52a0\u5f3a\u6709\u6c27\u8fd0\u52a8\u80fd\u591f\u52a9\u60a8 \u964d\u4f4e\u8102\u80aa\u3002";
            } else if (value.equals("偏瘦肌肉型")) {
                msg = "您的体型属于偏瘦肌肉型，继续保持。";
            } else if (value.equals("标准型")) {
                msg = "您的体型属于标准型，继续保持。";
            } else if (value.equals("非常肌肉型")) {
                msg = "您的体型属于非常肌肉型，继续保持。";
            } else if (value.equals("偏瘦型")) {
                msg = "\u60a8\u7684\u4f53\u578b\u5c5e\u4e8e\u504f\u7626\u578b\uff0c\u9700\u8981\u52a0\u5f3a\u8425\u517b\uf9ba\u3002";
            } else if (value.equals("\u8fd0\u52a8\uf967\u8db3\u578b")) {
                msg = "\u60a8\u7684\u4f53\u578b\u5c5e\u4e8e\u8fd0\u52a8\uf967\u8db3\u578b\uff0c\u9700\u8981\u8fd0\u52a8\u8d77\u6765\uf9ba\u3002";
            } else if (value.equals("标准肌肉型")) {
                msg = "您的体型属于标准肌肉型，继续保持。";
            }

        } else if (name.contains("内脏脂肪")) {
            // Two ticks for three labels, starting at the standard band: up to 9, above 9 up to
            // 14, then above 14.
            double dValue = Double.parseDouble(value);
            levels.add("标准");// 提示标签
            levels.add("偏高");
            levels.add("严重偏高");
            ticks.add("9");
            ticks.add("14");
            // Every value up to 9 inclusive is standard and green, but exactly 9 gets a separate
            // cautionary message.
            if (dValue <= 9) {
                if (dValue == 9) {
                    msg = "\u867d\u7136\u5904\u4e8e\u6807\u51c6\u8303\u56f4\uff0c\u4f46\u5185\u810f\u8102\u80aa\u5df2\u7ecf\u5f00\u59cb\u5806\u79ef\uff0c\u8bf7\u79ef\u6781\u8fd0 \u52a8\uff0c\u6539\u53d8\u4e45\u5750\uf967\u52a8\u3001\u996e\u98df\uf967\u5747\u8861\u7b49\uf967\u826f\u4e60\u60ef\u3002";
                } else {
                    msg = "\u5185\u810f\u8102\u80aa\u6307\u6570\u6807\u51c6\uff0c\u6682\u65f6\u6ca1\u6709\u592a\u5927\u98ce\u9669\u3002";
                }
                colorString = "#00CC00";
                dlevel = "标准";
            }
            // Example: 12 falls here as "偏高" with #FF6600. 14 still falls here, and 14.1 moves on
            // to the final band.
            if (dValue > 9 && dValue <= 14) {
                msg = "\u5185\u810f\u8102\u80aa\u6307\u6570\u504f\u9ad8\uff0c\u6301\u7eed\u4fdd\u6301\u5747\u8861\u7684\u996e\u98df\u548c\u9002\u5f53\u7684\u8fd0\u52a8\uff0c \u4ee5\u6807\u51c6\u7a0b\u5ea6\u4e3a\u76ee\u6807\uff0c\u8fdb\ufa08\u9002\u5f53\u8fd0\u52a8\u548c\u9650\u5236\u5361\uf937\uf9e9\u3002";
                colorString = "#FF6600";
                dlevel = "偏高";
            }
            if (dValue > 14) {
                msg = "\u5185\u810f\u8102\u80aa\u6307\u6570\u5371\u9669\uff0c\u7f79\u60a3\u5fc3\u810f\u75c5\u3001\u9ad8\u8840\u538b\u3001\u9ad8\u8840\u8102\u548c\u2161\u578b \u7cd6\uf9bd\u75c5\u98ce\u9669\u5927\uff0c\u60a8\u8feb\u5207\u9700\u8981\u63a7\u5236\u4f53\u91cd\u3001\u79ef\u6781\u8fd0\u52a8\u548c\u9650\u5236\u996e \u98df\u3002";
                colorString = "#FF0033";
                dlevel = "严重偏高";
            }
        } else if (name.contains("体年龄")) {
            indicateView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            msg = "\uf9e4\u60f3\u7684\u4f53\u5185\uf98e\u9f84\uff1d\u5b9e\u9645\uf98e\u9f84 * \uff12 / \uff13\uff0c\u60a8\u8fd8\u6709\uf98e\u8f7b\u7a7a \u95f4\uff0c\u52a0\u6cb9\uff01";
        } else if (name.equals("基础代谢")) {
            indicateView.setVisibility(View.GONE);
            double dValue = Double.parseDouble(value);
            UserDataBean userdata = MMKUtils.getUserdata();
            int age = TimeUtils.getAge(userdata.getBirthday());
            // The ratio of the value to the static tizhong is compared with a minimum chosen by
            // age and gender. The division is in double arithmetic, so a tizhong of 0 gives
            // Infinity (passing every threshold), or NaN for a zero value (failing every
            // threshold), instead of throwing.
            double cha = dValue / HandWCheckupDetalisActivity.tizhong;
            // Both messages embed the original value string, not the parsed number, so any
            // formatting the caller passed through is shown as is.
            String okMsg = "\u60a8\u7684\u6807\u51c6\u57fa\u7840\u4ee3\u8c22\u7387\u4e3a " + value + " kcal\uff0c\u5904\u4e8e\u8fbe\u6807\u72b6\u6001\u3002\u4fdd\u6301\u57fa \u7840\u4ee3\u8c22\u7387\u6700\u6709\u6548\u7684\u65b9\u5f0f\u662f\u6bcf\u5929\u90fd\u8fdb\ufa08\u9002\uf97e\u7684\u8fd0\u52a8\u3002";
            String failMsg = "\u60a8\u7684\u6807\u51c6\u57fa\u7840\u4ee3\u8c22\u7387\u4e3a " + value + " kcal,\u76ee\u524d\u5904\u4e8e\u672a\u8fbe\u6807\u72b6\u6001\u3002 \u6301\u7eed\u8f7b\uf97e\u8fd0\u52a8\u80fd\u591f\u63d0\u9ad8\u8eab\u4f53\u7684\u57fa\u7840\u4ee3\u8c22\u7387\uff0c\u800c\u8282\u98df\u57fa\u7840\u4ee3 \u8c22\u4f1a\u5927\u5e45\u4e0b\u964d\u3002";
            // Gender "1" needs minimums of 24, 22.3 and 21.5 for ages 18 to 29, 30 to 49, and 50
            // up. Example: age 35, value 1500 and tizhong 65 give a ratio of about 23.08, which is
            // at least 22.3, so the result is "达标" in #00CC00.
            if (userdata.getGender().equals("1")) {
                if (age >= 18 && age <= 29) {
                    if (cha >= 24) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else if (age >= 30 && age <= 49) {
                    if (cha >= 22.3) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else if (age >= 50) {
                    if (cha >= 21.5) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else {
                    colorString = "#00CC00";
                    dlevel = "达标";
                    jcdx = "达标";
                    msg = okMsg;
                }
            } else {
                // Example: age 60, value 1100 and tizhong 55 give a ratio of 20.0, which is below
                // 20.7. jcdx and the label then take the failing text, and the badge becomes
                // #FF0033.
                if (age >= 18 && age <= 29) {
                    if (cha >= 23.6) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else if (age >= 30 && age <= 49) {
                    if (cha >= 21.7) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else if (age >= 50) {
                    if (cha >= 20.7) {
                        colorString = "#00CC00";
                        dlevel = "达标";
                        jcdx = "达标";
                        msg = okMsg;
                    } else {
                        jcdx = "\uf967\u8fbe\u6807";
                        msg = failMsg;
                        colorString = "#FF0033";//配色
                        dlevel = "\uf967\u8fbe\u6807";
                    }
                } else {
                    colorString = "#00CC00";
                    dlevel = "达标";
                    jcdx = "达标";
                    msg = okMsg;
                }
            }
        } else if (name.equals("肌肉量")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("充足");
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                // Example: gender "1" with shengao 165 and value 50 uses ticks 44 and 52.4 and
                // lands in "标准". A value of 53 would be "充足", still shown green.
                if (HandWCheckupDetalisActivity.shengao < 160) {
                    ticks.add("38.5");
                    ticks.add("46.5");
                    if (dValue < 38.5) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    // The standard band is inclusive at both ends, so 38.5 and 46.5 are each "标准".
                    // The three ifs cannot overlap, because the outer bands use strict
                    // comparisons.
                    if (dValue >= 38.5 && dValue <= 46.5) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 46.5) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        colorString = "#00CC00";
                        dlevel = "充足";
                    }
                }
                if (HandWCheckupDetalisActivity.shengao >= 160 && HandWCheckupDetalisActivity.shengao < 170) {
                    ticks.add("44");
                    ticks.add("52.4");
                    if (dValue < 44) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    if (dValue >= 44 && dValue <= 52.4) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 52.4) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        colorString = "#00CC00";
                        dlevel = "充足";
                    }
                }
                if (HandWCheckupDetalisActivity.shengao >= 170) {
                    ticks.add("49.4");
                    ticks.add("59.4");
                    if (dValue < 49.4) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    if (dValue >= 49.4 && dValue <= 59.4) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        dlevel = "标准";
                        colorString = "#00CC00";
                    }
                    if (dValue > 59.4) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        dlevel = "充足";
                        colorString = "#00CC00";
                    }
                }
            } else {
                // Example: gender "2" with shengao 145 and value 30 uses ticks 29.1 and 34.7 and
                // gives "标准", with sjirou set to match.
                if (HandWCheckupDetalisActivity.shengao < 150) {
                    ticks.add("29.1");
                    ticks.add("34.7");
                    if (dValue < 29.1) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    if (dValue >= 29.1 && dValue <= 34.7) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        dlevel = "标准";
                        colorString = "#00CC00";
                    }
                    if (dValue > 34.7) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        dlevel = "充足";
                        colorString = "#00CC00";
                    }
                }
                if (HandWCheckupDetalisActivity.shengao >= 150 && HandWCheckupDetalisActivity.shengao < 160) {
                    ticks.add("32.9");
                    ticks.add("37.5");
                    if (dValue < 32.9) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    if (dValue >= 32.9 && dValue <= 37.5) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        dlevel = "标准";
                        colorString = "#00CC00";
                    }
                    if (dValue > 37.5) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        dlevel = "充足";
                        colorString = "#00CC00";
                    }
                }
                // For genders other than "1", every height of 160 and above shares this single
                // band.
                if (HandWCheckupDetalisActivity.shengao >= 160) {
                    ticks.add("36.5");
                    ticks.add("42.5");
                    if (dValue < 36.5) {
                        sjirou = "偏低";
                        msg = "您缺少足够的肌肉，需要加强运动，增加肌肉。";
                        dlevel = "偏低";
                        colorString = "#FFCC00";
                    }
                    if (dValue >= 36.5 && dValue <= 42.5) {
                        sjirou = "标准";
                        msg = "您的肌肉比较发达，继续保持。";
                        dlevel = "标准";
                        colorString = "#00CC00";
                    }
                    if (dValue > 42.5) {
                        sjirou = "充足";
                        msg = " 您的肌肉比较发达，继续保持。";
                        dlevel = "充足";
                        colorString = "#00CC00";
                    }
                }
            }
        } else if (name.equals("蛋白质")) {
            double dValue = Double.parseDouble(value);
            levels.add("充足");// 提示标签
            levels.add("标准");
            levels.add("偏低");
            String enoughMsg = " \u86cb\u767d\u8d28\u6bd4\uf9b5\u5145\u8db3\u3002";
            String lowMsg = "\u86cb\u767d\u8d28\uf967\u8db3\u4f1a\u5f15\u8d77\u57fa\u7840\u4ee3\u8c22\u51cf\u5c11\uff0c\u4e5f\u4f1a\u5f15\u8d77\u808c\u8089\u7684\u6570\uf97e\u51cf \u5c11\u3002\u575a\u6301\u957f\u671f\u8fd0\u52a8\uff0c\u9002\u5f53\u63d0\u9ad8\u808c\u8089\u6bd4\uf9b5\uff0c\u8f85\u52a9\u4e8e\u86cb\u767d\u8d28\u7684 \u8865\u5145\uff0c\u53ef\u4ee5\u63d0\u5347\u86cb\u767d\u8d28\u6bd4\uf9b5\u3002";
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                ticks.add("16");
                ticks.add("18");
                if (dValue > 18) {
                    sdbz = "充足";
                    msg = enoughMsg;
                    dlevel = "充足";
                    colorString = "#00CC00";
                }
                if (dValue >= 16 && dValue <= 18) {
                    sdbz = "标准";
                    msg = "  您的蛋白质处于标准水平。";
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 16) {
                    sdbz = "偏低";
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            } else {
                ticks.add("14");
                ticks.add("16");
                // Example: value 15.2 is not above 16, lies within 14 to 16, and becomes "标准" in
                // green with sdbz "标准".
                if (dValue > 16) {
                    sdbz = "充足";
                    msg = enoughMsg;
                    dlevel = "充足";
                    colorString = "#00CC00";
                }
                if (dValue >= 14 && dValue <= 16) {
                    sdbz = "标准";
                    msg = "  您的蛋白质处于标准水平。";
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 14) {
                    sdbz = "偏低";
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            }
        } else if (name.equals("骨骼肌率")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("偏高");
            String lowMsg = "\u60a8\u7684\u9aa8\u80f3\u808c\u6bd4\u7387\u4f4e\u4e8e\uf9e4\u60f3\u8303\u56f4\uff0c\u8ddf\u591a\u9759\u6001\u6d3b\u52a8\u3001\uf967\u8fd0\u52a8\u6709 \u5173\uff0c\u4f1a\u5bfc\u81f4\u57fa\u7840\u4ee3\u8c22\u7387\u964d\u4f4e\uff0c\u8170\u9178\u80cc\u75db\uff0c\uf98a\uf97e\u4e0b\u964d\uff0c\u5916\u5728 \u8868\u73b0\u662f\u53d1\u80d6\uff0c\u4e5f\u5bb9\uf9e0\u8bf1\u53d1\u5fc3\u8840\u7ba1\u75be\u75c5\u3002";
            String stdMsg = "\u60a8\u7684\u9aa8\u80f3\u808c\u6bd4\u7387\u5904\u4e8e\u6807\u51c6\u8303\u56f4\u3002\u8fd0\u52a8\uf97e\u8fc7\u5c11\u6216\u8005\u8282\u98df\u4f1a\u5bfc \u81f4\u808c\u8089\u6d41\u5931\uff0c\u8bf7\u4fdd\u6301\u9002\u5f53\u7684\u8fd0\u52a8\uf97e\u548c\u5408\uf9e4\u7684\u996e\u98df\u3002";
            String highMsg = "\u5982\u679c\u8102\u80aa\u6bd4\uf9b5\u6b63\u5e38\uff0c\u60a8\u662f\u4e00\u4e2a\u6bd4\u8f83\u559c\u6b22\u8fd0\u52a8\u7684\u4eba\uff0c\u9002\u5f53\u7684 \u9aa8\u80f3\u808c\u6bd4\u7387\u80fd\u591f\u663e\u793a\u60a8\u5065\u58ee\u7684\u4f53\u578b\uff0c\u4f46\u8fc7\u9ad8\u7684\u9aa8\u80f3\u808c\u6bd4\u7387 \u53ef\u80fd\u4f1a\u5f71\u54cd\u60a8\u7684\u7075\u6d3b\u6027\u3002\u5982\u679c\u8102\u80aa\u6bd4\uf9b5\u504f\u4f4e\uff0c\u60a8\u7684\u8eab\u6750\u53ef \u80fd\u504f\u7626\uff0c\u5e73\u8861\u8eab\u4f53\u5404\u9879\u53c2\u6570\uff0c\u60a8\u5c31\u80fd\u62e5\u6709\u5065\u5eb7\u6807\u51c6\u7684\u8eab \u6750\u3002";
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                ticks.add("49");
                ticks.add("59");
                // Example: gender "1" at 55 takes stdMsg and green, 48 takes lowMsg and yellow,
                // and 60 takes highMsg and orange.
                if (dValue < 49) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
                if (dValue >= 49 && dValue <= 59) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue > 59) {
                    msg = highMsg;
                    dlevel = "偏高";
                    colorString = "#FF6600";
                }
            } else {
                ticks.add("40");
                ticks.add("50");
                if (dValue < 40) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
                if (dValue >= 40 && dValue <= 50) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue > 50) {
                    msg = highMsg;
                    dlevel = "偏高";
                    colorString = "#FF6600";
                }
            }
        } else if (name.equals("骨量")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("偏高");
            String lowMsg = "\u60a8\u7684\u9aa8\uf97e\u6c34\u5e73\u504f\u4f4e\u3002\u957f\u671f\u4f4e\u9499\u996e\u98df\u3001\u7f3a\u4e4f\u8fd0\u52a8\u3001\u8fc7\u5ea6\u51cf\u80a5 \u7b49\u90fd\u53ef\u80fd\u5f15\u8d77\u9aa8\uf97e\u504f\u4f4e\uff0c\u591a\u5403\u542b\u9499\u9ad8\u7684\u98df\u7269\uff0c\u591a\u6652\u592a\u9633\uff0c \u591a\u8fd0\u52a8\u53ca\u65f6\u8865\u9499\u3002";
            String stdMsg = "\u60a8\u7684\u9aa8\uf97e\u6c34\u5e73\u6807\u51c6\u3002\u9aa8\uf97e\u5728\u77ed\u671f\u5185\uf967\u4f1a\u51fa\u73b0\u660e\u663e\u7684\u53d8\u5316\uff0c \u60a8\u53ea\u8981\u4fdd\u8bc1\u5065\u5eb7\u7684\u996e\u98df\u548c\u9002\u5f53\u7684\u953b\u70bc\uff0c\u5c31\u53ef\u4ee5\u7ef4\u6301\u7a33\u5b9a\u5065 \u5eb7\u7684\u9aa8\uf97e\u6c34\u5e73\u3002";
            String highMsg = "\u60a8\u7684\u9aa8\uf97e\u6c34\u5e73\u504f\u9ad8\u3002\u8bf4\u660e\u9aa8\u9abc\u4e2d\u5305\u542b\u7684\u9499\u7b49\u65e0\u673a\u76d0\u7684\u542b\uf97e \u975e\u5e38\u5145\u5206\uff0c\u4f46\u8981\u6ce8\u610f\u9632\u8303\u80be\u7ed3\u77f3\u3001\u4f4e\u8840\u538b\u7684\u98ce\u9669\uff0c\u5c3d\uf97e\u907f \u514d\u9ad8\u9499\u6444\u5165\u3002";
            UserDataBean userdata = MMKUtils.getUserdata();
            if (userdata.getGender().equals("1")) {
                // Gender "1" weight bands are up to 60, above 60 to below 75, and 75 up. They are
                // disjoint, so one tick pair is used. Example: tizhong 70 with value 2.9 uses
                // ticks 2.7 and 3.1 and gives "标准".
                if (HandWCheckupDetalisActivity.tizhong <= 60) {
                    ticks.add("2.3");
                    ticks.add("2.7");
                    if (dValue < 2.3) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 2.3 && dValue <= 2.7) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 2.7) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
                if (HandWCheckupDetalisActivity.tizhong > 60 && HandWCheckupDetalisActivity.tizhong < 75) {
                    ticks.add("2.7");
                    ticks.add("3.1");
                    if (dValue < 2.7) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 2.7 && dValue <= 3.1) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 3.1) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
                if (HandWCheckupDetalisActivity.tizhong >= 75) {
                    ticks.add("3.0");
                    ticks.add("3.4");
                    if (dValue < 3.0) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 3.0 && dValue <= 3.4) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 3.4) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
            } else {
                // Other genders use weight bands of up to 45, above 45 to below 60, and 60 up. The
                // last band reuses the 2.3 and 2.7 limits of the lightest band for gender "1".
                if (HandWCheckupDetalisActivity.tizhong <= 45) {
                    ticks.add("1.6");
                    ticks.add("2.0");
                    if (dValue < 1.6) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 1.6 && dValue <= 2.0) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 2.0) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
                if (HandWCheckupDetalisActivity.tizhong > 45 && HandWCheckupDetalisActivity.tizhong < 60) {
                    ticks.add("2.0");
                    ticks.add("2.4");
                    if (dValue < 2.0) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 2.0 && dValue <= 2.4) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 2.4) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
                if (HandWCheckupDetalisActivity.tizhong >= 60) {
                    ticks.add("2.3");
                    ticks.add("2.7");
                    if (dValue < 2.3) {
                        guliang = "偏低";
                        msg = lowMsg;
                        colorString = "#FFCC00";
                        dlevel = "偏低";
                    }
                    if (dValue >= 2.3 && dValue <= 2.7) {
                        guliang = "标准";
                        msg = stdMsg;
                        colorString = "#00CC00";
                        dlevel = "标准";
                    }
                    if (dValue > 2.7) {
                        guliang = "偏高";
                        msg = highMsg;
                        colorString = "#FF6600";
                        dlevel = "偏高";
                    }
                }
            }
        } else if (name.equals("去脂体重")) {
            indicateView.setVisibility(View.GONE);
            msg = "\u53bb\u8102\u4f53\u91cd\u662f\u6307\u9664\u8102\u80aa\u4ee5\u5916\u8eab\u4f53\u5176\u4ed6\u6210\u5206\u7684\u91cd\uf97e\uff0c\u808c\u8089\u662f\u5176 \u4e2d\u7684\u4e3b\u8981\u90e8\u5206\u3002\u901a\u8fc7\u8be5\u6307\u6807\u53ef\u4ee5\u770b\u51fa\u60a8\u953b\u70bc\u7684\u6548\u679c\uff0c\u4e5f\u53ef \u4ee5\u770b\u51fa\u60a8\u51cf\u80a5\u7684\u6f5c\uf98a\u54e6\uff01";
            colorString = "#00CC00";
            dlevel = "标准";
        } else if (name.equals("体水分")) {
            double dValue = Double.parseDouble(value);
            levels.add("充足");// 提示标签
            levels.add("标准");
            levels.add("偏低");
            String enoughMsg = "\u8eab\u4f53\u6c34\u5206\u542b\uf97e\u9ad8\uff0c\u7ec6\u80de\u6d3b\u6027\u9ad8\u3002\u5145\u8db3\u7684\u6c34\u5206\u80fd\u5e2e\u52a9\u60a8\uf901\u597d \u5730\u6d88\u5316\u98df\u7269\u548c\u5438\u6536\u517b\u5206\uff0c\u5e76\u4fc3\u8fdb\u4ee3\u8c22\uff0c\u5e26\u8d70\u5e9f\u7269\u548c\u6bd2\u7d20\u3002";
            String stdMsg = "\u8eab\u4f53\u6c34\u5206\u7387\u5904\u4e8e\u6807\u51c6\u503c\uff0c\u9002\uf97e\u996e\u6c34\uff0c\u9002\u5f53\u8fd0\u52a8\uff0c\u5747\u8861\u996e \u98df\uff0c\u4fdd\u6301\u8eab\u4f53\u6c34\u5206\u7684\u5e73\u8861\u3002";
            String lowMsg = "您的身体水分偏低，建议适量多饮水，均衡饮食，保持身体水分的平衡。";
            if (MMKUtils.getUserdata().getGender().equals("1")) {
                ticks.add("55");
                ticks.add("65");
                if (dValue > 65) {
                    msg = enoughMsg;
                    dlevel = "充足";
                    colorString = "#00CC00";
                }
                if (dValue >= 55 && dValue <= 65) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 55) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            } else {
                ticks.add("45");
                ticks.add("60");
                if (dValue > 60) {
                    msg = enoughMsg;
                    dlevel = "充足";
                    colorString = "#00CC00";
                }
                if (dValue >= 45 && dValue <= 60) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 45) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            }
        } else if (name.equals("皮下脂肪")) {
            double dValue = Double.parseDouble(value);
            levels.add("偏低");// 提示标签
            levels.add("标准");
            levels.add("偏高");
            String highMsg = "\u76ae\u4e0b\u8102\u80aa\u8fc7\u591a\u662f\u5916\u8868\u80a5\u80d6\u7684\u4e3b\u8981\u539f\u56e0\uff0c\u9664\uf9ba\u6709\u6c27\u51cf\u8102\u4ee5 \u5916\uff0c\u591a\u8fdb\ufa08\u589e\u808c\u8bad\u7ec3\uff0c\u808c\u8089\u7684\u589e\u52a0\u53ef\u4ee5\u8ba9\u60a8\u62e5\u6709\uf901\u5b8c\u7f8e\u7684 \u4f53\u578b\u3002";
            String stdMsg = "\u60a8\u7684\u76ae\u4e0b\u8102\u80aa\u7387\u5904\u4e8e\u6807\u51c6\u8303\u56f4\u3002\u9002\u5f53\u7684\u8fd0\u52a8\uf97e\u548c\u5408\uf9e4\u7684\u996e \u98df\u5c31\u80fd\u4fdd\u6301\u9002\uf97e\u7684\u76ae\u4e0b\u8102\u80aa\u3002";
            String lowMsg = "\u9002\uf97e\u7684\u76ae\u4e0b\u8102\u80aa\u80fd\u591f\u4fdd\u62a4\u5185\u810f\u548c\u62b5\u5fa1\u5bd2\u51b7\uff0c\u9002\uf97e\u589e\u52a0\u9ad8\u86cb \u767d\u3001\u9ad8\u70ed\uf97e\u98df\u7269\u53ef\u4ee5\u589e\u52a0\u8102\u80aa\u3002";
            if (MMKUtils.getUserdata().getGender().equals("1")) {
                ticks.add("8.6");
                ticks.add("16.7");
                if (dValue > 16.7) {
                    msg = highMsg;
                    dlevel = "偏高";
                    colorString = "#FF6600";
                }
                if (dValue >= 8.6 && dValue <= 16.7) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 8.6) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            } else {
                ticks.add("18.5");
                ticks.add("26.7");
                if (dValue > 26.7) {
                    msg = highMsg;
                    dlevel = "偏高";
                    colorString = "#FF6600";
                }
                if (dValue >= 18.5 && dValue <= 26.7) {
                    msg = stdMsg;
                    dlevel = "标准";
                    colorString = "#00CC00";
                }
                if (dValue < 18.5) {
                    msg = lowMsg;
                    dlevel = "偏低";
                    colorString = "#FFCC00";
                }
            }
        }
        // Runs for every branch, including those that hid the indicator, so the indicator always
        // receives this call's lists even when they are empty.
        indicateView.setData(dlevel, levels, ticks, colorString);
        // The badge drawable is picked by matching the colour text. An empty colour, from an
        // unmatched name or from the "体型" and "体年龄" branches, leaves icon at 0. Android's
        // setBackgroundResource(0) then removes any previous background.
        int icon = 0;
        if (colorString.contains("00CC00")) {
            icon = R.drawable.bg_mark_00cc00;
        } else if (colorString.contains("FF0033")) {
            icon = R.drawable.bg_mark_ff0033;
        } else if (colorString.contains("FF3300")) {
            icon = R.drawable.bg_mark_ff3300;
        } else if (colorString.contains("FF6600")) {
            icon = R.drawable.bg_mark_ff6600;
        } else if (colorString.contains("FF9900")) {
            icon = R.drawable.bg_mark_ff9900;
        } else if (colorString.contains("FFCC00")) {
            icon = R.drawable.bg_mark_ffcc00;
        }
        textView.setBackgroundResource(icon);
        // dlevel may be empty, which clears text left from an earlier call when the view is
        // reused.
        textView.setText(dlevel);
        rvTv.setText(msg);
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public List<String> getTicks() {
        return ticks;
    }

    public void setTicks(List<String> ticks) {
        this.ticks = ticks;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Maps labels of the same kind as setView to icons. It uses equals except for "体年龄", "内脏脂肪"
     * and "骨量", which match by substring, so the longer labels from getName are covered. An empty
     * name as judged by CommonUtils.isEmpty returns 0, and an unlisted name returns the icon
     * field.
     */
    public int getIcon(String name) {
        if (CommonUtils.isEmpty(name)) {
            return 0;
        }
        if (name.equals("身高")) {
            return R.mipmap.icon_jiroukongzhi_lan;
        } else if (name.equals("BMI")) {
            return R.mipmap.icon_b_lan;
        } else if (name.equals("体脂率")) {
            return R.mipmap.icon_tizhilv_lan;
        } else if (name.equals("肌肉量")) {
            return R.mipmap.icon_jitouliang_lan;
        } else if (name.equals("基础代谢")) {
            return R.mipmap.icon_jichudaixie_lan;
        } else if (name.contains("体年龄")) {
            return R.mipmap.icon_nianling_lan;
        } else if (name.contains("内脏脂肪")) {
            return R.mipmap.icon_neizangzhifang_lan;
        } else if (name.equals("肌肉率")) {
            return R.mipmap.icon_jiroullv_lan;
        } else if (name.equals("体水分")) {
            return R.mipmap.icon_shuifen_lan;
        } else if (name.equals("蛋白质")) {
            return R.mipmap.icon_danbaizhilv_lan;
        } else if (name.contains("骨量")) {
            return R.mipmap.icon_gugeji_lan;
        } else if (name.equals("骨骼肌率")) {
            return R.mipmap.icon_jiroullv_lan;
        } else if (name.equals("去脂体重")) {
            return R.mipmap.icon_jiroukongzhi_lan;
        } else if (name.equals("体重")) {
            return R.mipmap.icon_jiroukongzhi_lan;
        } else if (name.equals("皮下脂肪")) {
            return R.mipmap.icon_zhifangliang_lan;
        } else if (name.equals("体型")) {
            return R.mipmap.icon_feipangdengji_lan;
        }
        return icon;
    }

    /**
     * Sets only the fallback that getIcon uses when no label matches.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * An empty name gives an empty string, and labels with no unit, such as "BMI" and "体型", also
     * return an empty string. An unlisted name falls back to the unit field, which is null unless
     * setUnit was called.
     */
    public String getUnit(String name) {
        if (CommonUtils.isEmpty(name)) {
            return "";
        }
        if (name.equals("体脂率")) {
            return "%";
        } else if (name.equals("身高")) {
            return "cm";
        } else if (name.equals("体重")) {
            return "kg";
        } else if (name.equals("BMI")) {
            return "";
        } else if (name.equals("体水分")) {
            return "%";
        } else if (name.equals("骨骼肌率")) {
            return "%";
        } else if (name.equals("肌肉量")) {
            return "kg";
        } else if (name.equals("骨量")) {
            return "kg";
        } else if (name.equals("去脂体重")) {
            return "kg";
        } else if (name.equals("蛋白质")) {
            return "%";
        } else if (name.equals("皮下脂肪")) {
            return "%";
        } else if (name.contains("内脏脂肪")) {
            return "";
        } else if (name.contains("体年龄")) {
            return "岁";
        } else if (name.equals("体型")) {
            return "";
        } else if (name.equals("基础代谢")) {
            return "Kcal";
        }
        return unit;
    }

    /**
     * Sets only the fallback that getUnit uses when no label matches.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns a fixed description for each known label. An empty or unlisted name gives an empty
     * string, and unlike getIcon and getUnit there is no field fallback.
     */
    public String getDetails(String name) {
        if (CommonUtils.isEmpty(name)) {
            return "";
        }
        if (name.equals("BMI")) {
            return "BMI\uff1a\u662f\u6307\u8eab\u4f53\u8d28\uf97e\u6307\u6570\uff0c\u56fd\u9645\u4e0a\u5e38\u7528\u7684\u8861\uf97e\u4eba\u4f53\u80d6\u7626\u7a0b \u5ea6\u4ee5\u53ca\u662f\u5426\u5065\u5eb7\u7684\u4e00\u4e2a\u6807\u51c6\u3002";
        } else if (name.equals("体脂率")) {
            return "人体内脂肪重量在人体总体重所占的比例。";
        } else if (name.equals("体水分")) {
            return "人体内包含水分和人体总重量的占比。";
        } else if (name.equals("骨骼肌率")) {
            return "骨骼肌率：人体有多个肌肉组成，其中骨胳肌是可以通过 锻炼增加的肌肉。";
        } else if (name.equals("肌肉量")) {
            return "身体中的肌肉组织。";
        } else if (name.equals("骨量")) {
            return "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。";
        } else if (name.equals("去脂体重")) {
            return "\u53bb\u8102\u4f53\u91cd\u662f\u6307\u9664\u8102\u80aa\u4ee5\u5916\u8eab\u4f53\u5176\u4ed6\u6210\u5206\u7684\u91cd\uf97e\uff0c\u808c\u8089\u662f\u5176 \u4e2d\u7684\u4e3b\u8981\u90e8\u5206\u3002\u901a\u8fc7\u8be5\u6307\u6807\u53ef\u4ee5\u770b\u51fa\u60a8\u953b\u70bc\u7684\u6548\u679c\uff0c\u4e5f\u53ef \u4ee5\u770b\u51fa\u60a8\u51cf\u80a5\u7684\u6f5c\uf98a\u54e6\uff01";
        } else if (name.equals("蛋白质")) {
            return "蛋白质:生命的物质基础，是构成细胞的基本有机物。";
        } else if (name.equals("皮下脂肪")) {
            return "皮下脂肪率指的是人体皮下脂肪组织占整个身体重量的比例。";
        } else if (name.contains("内脏脂肪")) {
            return "腹腔内的脂肪和各脏器表面的脂肪堆积程度。";
        } else if (name.contains("体年龄")) {
            return "它表示人的成长、成熟或衰老的程度。";
        } else if (name.equals("体型")) {
            return "体型是身体各部发育的外观表现,包括骨骼,肌肉的生长与脂肪分布的状态等。";
        } else if (name.equals("基础代谢")) {
            return "人体维持生命的所有器官所需要的最低能量需要。";
        }
        return "";
    }

    /**
     * Derives the label from code alone, and two codes both map to "基础代谢". The labels returned for
     * visceral fat and body age are the longer forms that the other lookups match with contains.
     * An unknown code yields an empty string, which matches no branch in setView.
     */
    public String getName() {
        if (code.equals("XYZBXY001013")) {
            return "身高";
        } else if (code.equals("XYZBXY001007")) {
            return "体重";
        } else if (code.equals("XYZBXY001001")) {
            return "BMI";
        } else if (code.equals("lk1590141731679")) {
            return "体脂率";
        } else if (code.equals("XYZBXY001029")) {
            return "体水分";
        } else if (code.equals("HXJK00000002")) {
            return "骨骼肌率";
        } else if (code.equals("HXJK00000009")) {
            return "肌肉量";
        } else if (code.equals("XYZBXY001033")) {
            return "骨量";
        } else if (code.equals("HXJK00000006")) {
            return "去脂体重";
        } else if (code.equals("lk1636612991835")) {
            return "蛋白质";
        } else if (code.equals("HXJK00000001")) {
            return "皮下脂肪";
        } else if (code.equals("XYZBXY001035")) {
            return "内脏脂肪指数";
        } else if (code.equals("HXJK00000003")) {
            return "身体年龄";
        } else if (code.equals("HXJK00000014")) {
            return "体型";
        } else if (code.equals("lk1590141731918") || code.equals("XYZBXY001031")) {
            return "基础代谢";
        }
        return "";
    }

    public void setName(String name) {
        this.name = name;
    }
}
