/*
 * Gson-mapped response for a cookbook query: an envelope with a numeric code and a message, whose
 * data holds a list of recipe entries. Each DataListBean uses the server's snake_case keys as
 * field names so Gson matches them by name. The exception is NAME, which an annotation maps onto
 * name. Fields whose sample value is null are typed Object and those with text are String, while
 * initial, style and add have no key in the sample. All three classes are Serializable, so a
 * parsed entry can be placed in an Intent or Bundle.
 */
package com.hx.health.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CookBookDataBean implements Serializable {

    /**
     * code : 200
     * message : 查询成功
     */

    private int code;
    private String message;
    /**
     * This is null when the response has no data object, so callers of getData must check it
     * before reading getDataList.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * This is null rather than empty when the key is missing; otherwise it holds the entries
         * in response order.
         */
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * One recipe entry. Gson reads its fields by reflection on their names, so renaming a
         * field breaks the mapping unless a SerializedName annotation keeps the key.
         */
        public static class DataListBean implements Serializable {
            /**
             * cookbook_14zheng : null
             * cookbook_crowd : 心血管疾病患者、青少年
             * cookbook_traditionalfestival : null
             * cookbook_other : null
             * cookbook_suitmeal :
             * cookbook_cookingmethods : null
             * cookbook_nutrition :
             * cookbook_ethnicgroups : null
             * cookbook_taboocrowd : null
             * id : 11
             * cookbook_season : null
             * is_solarTerms :
             * cookbook_qixiusuitablecrowd : null
             * cookbook_usage_scenario : null
             * cookbook_step :
             * cookbook_doohickey : null
             * cookbook_styles_cooking : null
             * cookbook_organization :
             * is_habitus :
             * cookbook_classify :
             * cookbook_null : null
             * cookbook_intro : null
             * NAME : 番茄西兰花
             * cookbook_herbal_cuisine_classify : null
             * cookbook_showflag :
             * cookbook_material :
             * cookbook_qixiutaboocrowd : null
             */

            private Object cookbook_14zheng;
            private String cookbook_crowd;
            private Object cookbook_traditionalfestival;
            private Object cookbook_other;
            /**
             * cookbook_picture and cookbook_picure are separate fields, each filled only from its
             * own exact key, so a response may set one and leave the other null.
             */
            private String cookbook_picture;
            private String cookbook_suitmeal;
            private Object cookbook_cookingmethods;
            private String cookbook_nutrition;
            private Object cookbook_ethnicgroups;
            private Object cookbook_taboocrowd;
            /**
             * id is an int while most other fields are strings. The sample's 11 parses directly,
             * but a non-numeric id would fail the whole parse.
             */
            private int id;
            private Object cookbook_season;
            /**
             * is_solarTerms and is_habitus are strings despite the is_ prefix, and both are empty
             * in the sample, so they are not read as booleans.
             */
            private String is_solarTerms;
            private Object cookbook_qixiusuitablecrowd;
            private Object cookbook_usage_scenario;
            /**
             * Steps and materials arrive as single strings, empty in the sample; any splitting
             * into lines or items happens outside this class.
             */
            private String cookbook_step;
            private Object cookbook_doohickey;
            private Object cookbook_styles_cooking;
            private String cookbook_picure;
            private String cookbook_organization;
            private String is_habitus;
            private String cookbook_classify;
            private Object cookbook_null;
            private Object cookbook_intro;
            /**
             * Maps the upper-case JSON key NAME onto the field name; without this annotation Gson
             * would look for a key called name.
             */
            @SerializedName("NAME")
            private String name;
            private Object cookbook_herbal_cuisine_classify;
            /**
             * cookbook_showflag is an empty string in the sample and is kept as text, so any flag
             * check compares strings.
             */
            private String cookbook_showflag;
            private String cookbook_material;
            private Object cookbook_qixiutaboocrowd;
            /**
             * initial, style and add have no key in the sample response, so they keep their
             * defaults unless the response carries them or a setter is called.
             */
            private String initial;
            /**
             * Defaults to false. With no no-argument constructor, Gson by default allocates
             * entries without running any constructor, so this initializer may not run, but an
             * unset boolean is false either way.
             */
            private boolean style = false;
            /**
             * Only the constructor or setAdd sets add; entries built by Gson leave it at 0, which
             * is neither of the two values noted beside it.
             */
            private int add;//1 短  2长

            /**
             * This is the only constructor, so the class has no no-argument constructor. Code that
             * builds an entry by hand must pass 1 or 2 here.
             */
            public DataListBean(int add) {
                this.add = add;
            }

            public int getAdd() {
                return add;
            }

            public void setAdd(int add) {
                this.add = add;
            }

            /**
             * Defaults to false; nothing in this class changes it except setStyle.
             */
            public boolean isStyle() {
                return style;
            }

            public void setStyle(boolean style) {
                this.style = style;
            }

            public String getCookbook_crowd() {
                return cookbook_crowd;
            }

            public void setCookbook_crowd(String cookbook_crowd) {
                this.cookbook_crowd = cookbook_crowd;
            }

            /**
             * Returns whatever object Gson built for this key, or null, as in the sample.
             */
            public Object getCookbook_14zheng() { return cookbook_14zheng; }

            public void setCookbook_14zheng(Object cookbook_14zheng) {
                this.cookbook_14zheng = cookbook_14zheng;
            }

            public Object getCookbook_traditionalfestival() {
                return cookbook_traditionalfestival;
            }

            public void setCookbook_traditionalfestival(Object cookbook_traditionalfestival) {
                this.cookbook_traditionalfestival = cookbook_traditionalfestival;
            }

            public Object getCookbook_other() {
                return cookbook_other;
            }

            public void setCookbook_other(Object cookbook_other) {
                this.cookbook_other = cookbook_other;
            }

            /**
             * Returns only the value from the cookbook_picture key; cookbook_picure is read
             * through its own getter.
             */
            public String getCookbook_picture() {
                return cookbook_picture;
            }

            public void setCookbook_picture(String cookbook_picture) {
                this.cookbook_picture = cookbook_picture;
            }

            public String getCookbook_suitmeal() {
                return cookbook_suitmeal;
            }

            public void setCookbook_suitmeal(String cookbook_suitmeal) {
                this.cookbook_suitmeal = cookbook_suitmeal;
            }

            public Object getCookbook_cookingmethods() {
                return cookbook_cookingmethods;
            }

            public void setCookbook_cookingmethods(Object cookbook_cookingmethods) {
                this.cookbook_cookingmethods = cookbook_cookingmethods;
            }

            public String getCookbook_nutrition() {
                return cookbook_nutrition;
            }

            public void setCookbook_nutrition(String cookbook_nutrition) {
                this.cookbook_nutrition = cookbook_nutrition;
            }

            public Object getCookbook_ethnicgroups() {
                return cookbook_ethnicgroups;
            }

            public void setCookbook_ethnicgroups(Object cookbook_ethnicgroups) {
                this.cookbook_ethnicgroups = cookbook_ethnicgroups;
            }

            public Object getCookbook_taboocrowd() {
                return cookbook_taboocrowd;
            }

            public void setCookbook_taboocrowd(Object cookbook_taboocrowd) {
                this.cookbook_taboocrowd = cookbook_taboocrowd;
            }

            /**
             * Returns 0 when the response had no id key, since an int field cannot be null.
             */
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getCookbook_season() {
                return cookbook_season;
            }

            public void setCookbook_season(Object cookbook_season) {
                this.cookbook_season = cookbook_season;
            }

            public String getIs_solarTerms() {
                return is_solarTerms;
            }

            public void setIs_solarTerms(String is_solarTerms) {
                this.is_solarTerms = is_solarTerms;
            }

            public Object getCookbook_qixiusuitablecrowd() {
                return cookbook_qixiusuitablecrowd;
            }

            public void setCookbook_qixiusuitablecrowd(Object cookbook_qixiusuitablecrowd) {
                this.cookbook_qixiusuitablecrowd = cookbook_qixiusuitablecrowd;
            }

            public Object getCookbook_usage_scenario() {
                return cookbook_usage_scenario;
            }

            public void setCookbook_usage_scenario(Object cookbook_usage_scenario) {
                this.cookbook_usage_scenario = cookbook_usage_scenario;
            }

            /**
             * Holds whatever initial a caller sets; nothing in this class derives it from name.
             */
            public String getInitial() {
                return initial;
            }

            public void setInitial(String initial) {
                this.initial = initial;
            }

            public String getCookbook_step() {
                return cookbook_step;
            }

            public void setCookbook_step(String cookbook_step) {
                this.cookbook_step = cookbook_step;
            }

            public Object getCookbook_doohickey() {
                return cookbook_doohickey;
            }

            public void setCookbook_doohickey(Object cookbook_doohickey) {
                this.cookbook_doohickey = cookbook_doohickey;
            }

            public Object getCookbook_styles_cooking() {
                return cookbook_styles_cooking;
            }

            public void setCookbook_styles_cooking(Object cookbook_styles_cooking) {
                this.cookbook_styles_cooking = cookbook_styles_cooking;
            }

            public String getCookbook_picure() {
                return cookbook_picure;
            }

            public void setCookbook_picure(String cookbook_picure) {
                this.cookbook_picure = cookbook_picure;
            }

            public String getCookbook_organization() {
                return cookbook_organization;
            }

            public void setCookbook_organization(String cookbook_organization) {
                this.cookbook_organization = cookbook_organization;
            }

            public String getIs_habitus() {
                return is_habitus;
            }

            public void setIs_habitus(String is_habitus) {
                this.is_habitus = is_habitus;
            }

            public String getCookbook_classify() {
                return cookbook_classify;
            }

            public void setCookbook_classify(String cookbook_classify) {
                this.cookbook_classify = cookbook_classify;
            }

            /**
             * cookbook_null is an ordinary field named after its key; like the other Object
             * fields, it is null in the sample.
             */
            public Object getCookbook_null() {
                return cookbook_null;
            }

            public void setCookbook_null(Object cookbook_null) {
                this.cookbook_null = cookbook_null;
            }

            public Object getCookbook_intro() {
                return cookbook_intro;
            }

            public void setCookbook_intro(Object cookbook_intro) {
                this.cookbook_intro = cookbook_intro;
            }

            /**
             * Returns the value read from the NAME key, such as the sample's recipe title.
             */
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Object getCookbook_herbal_cuisine_classify() {
                return cookbook_herbal_cuisine_classify;
            }

            public void setCookbook_herbal_cuisine_classify(Object cookbook_herbal_cuisine_classify) {
                this.cookbook_herbal_cuisine_classify = cookbook_herbal_cuisine_classify;
            }

            public String getCookbook_showflag() {
                return cookbook_showflag;
            }

            public void setCookbook_showflag(String cookbook_showflag) {
                this.cookbook_showflag = cookbook_showflag;
            }

            public String getCookbook_material() {
                return cookbook_material;
            }

            public void setCookbook_material(String cookbook_material) {
                this.cookbook_material = cookbook_material;
            }

            public Object getCookbook_qixiutaboocrowd() {
                return cookbook_qixiutaboocrowd;
            }

            public void setCookbook_qixiutaboocrowd(Object cookbook_qixiutaboocrowd) {
                this.cookbook_qixiutaboocrowd = cookbook_qixiutaboocrowd;
            }
        }
    }
}
