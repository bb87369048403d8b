/*
 * Holds one order as strings and lists, with a nested ItemsBean for each line of the order; the
 * getters and setters mostly store and return values unchanged. An order reaches its lines through
 * the items list, and each ItemsBean carries its own price, amount, freight, refund and evaluation
 * fields. The one getter that transforms data is ItemsBean.getGoodsimages, which splits the stored
 * comma-joined string into an array on each call. Both classes implement Serializable, and the
 * nested class must do so because an order holds a list of them.
 */
package com.hx.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so an instance starts with every field null and is filled through
 * setters.
 */
public class OrderBean implements Serializable {
    /**
     * Amount-like values such as refundsums, sums and freight are kept as strings, so any
     * arithmetic on them needs parsing first.
     */
    private String refundsums;
    private String address;
    private String id;
    private String receiver;
    private String sums;
    /**
     * paytime, createtime, confirmtime, sendtime and completetime are strings in whatever format
     * the setter received; nothing here converts or checks them.
     */
    private String paytime;
    private String createtime;
    private String freight;
    private String confirmtime;
    private String sendtime;
    private String paytranid;
    private String mobile;
    private String userid;
    private String completetime;
    private String paychannel;
    private String logcompany;
    /**
     * state is a list of strings rather than a single value, so a caller working out an order's
     * state must pick an element or scan the list. An empty list and a null list are separate
     * cases.
     */
    private List<String> state;
    private String unevaluate;
    private String code;
    private String addressregion;
    /**
     * Holds the order's line entries. The list is stored by reference, so changes made through
     * getItems act on this order directly.
     */
    private List<ItemsBean> items;
    private String logno;

    public String getLogno() {
        return logno;
    }

    public void setLogno(String logno) {
        this.logno = logno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAddressregion() {
        return addressregion;
    }

    public void setAddressregion(String addressregion) {
        this.addressregion = addressregion;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUnevaluate() {
        return unevaluate;
    }

    public void setUnevaluate(String unevaluate) {
        this.unevaluate = unevaluate;
    }

    public String getRefundsums() {
        return refundsums;
    }

    public void setRefundsums(String refundsums) {
        this.refundsums = refundsums;
    }


    public String getLogcompany() {
        return logcompany;
    }

    public void setLogcompany(String logcompany) {
        this.logcompany = logcompany;
    }

    public String getPaychannel() {
        return paychannel;
    }

    public void setPaychannel(String paychannel) {
        this.paychannel = paychannel;
    }

    public String getPaytranid() {
        return paytranid;
    }

    public void setPaytranid(String paytranid) {
        this.paytranid = paytranid;
    }

    public String getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(String confirmtime) {
        this.confirmtime = confirmtime;
    }

    public String getCompletetime() {
        return completetime;
    }

    public void setCompletetime(String completetime) {
        this.completetime = completetime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getSums() {
        return sums;
    }

    public void setSums(String sums) {
        this.sums = sums;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it or removes from it changes this
     * order.
     */
    public List<String> getState() {
        return state;
    }

    public void setState(List<String> state) {
        this.state = state;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Represents one line of an order, holding goods, price, amount, freight, refund and
     * evaluation data. It is static so it can be created without an enclosing OrderBean, and
     * Serializable so an OrderBean holding a list of these can be serialized.
     */
    public static class ItemsBean implements Serializable {

        private String evaluatereply;
        private String freight;
        private String evaluatereplytime;
        private String refundreason;
        private String goodsamount;
        private String goodsimages;
        private String refundreject;
        /**
         * This value is a string like every scalar field here, so a caller needing a number must
         * parse it first.
         */
        private String evaluatestars;
        private String refundsums;
        private String goodsprice;
        private String refundtime;
        /**
         * evaluateimages and refundimages are plain strings with no splitting getter, unlike
         * goodsimages, so a caller wanting separate entries must split them itself.
         */
        private String evaluateimages;
        private String refundimages;
        private String id;
        private String evaluatecomment;
        private String sums;
        /**
         * refundstate and goodsid are lists of strings, so one item can report several of each, or
         * none.
         */
        private List<String> refundstate;
        private List<String> goodsid;
        private String refundtype;//退款类型

        public String getRefundtype() {
            return refundtype;
        }

        public void setRefundtype(String refundtype) {
            this.refundtype = refundtype;
        }

        public String getEvaluatereply() {
            return evaluatereply;
        }

        public void setEvaluatereply(String evaluatereply) {
            this.evaluatereply = evaluatereply;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getEvaluatereplytime() {
            return evaluatereplytime;
        }

        public void setEvaluatereplytime(String evaluatereplytime) {
            this.evaluatereplytime = evaluatereplytime;
        }

        public String getRefundreason() {
            return refundreason;
        }

        public void setRefundreason(String refundreason) {
            this.refundreason = refundreason;
        }

        public String getGoodsamount() {
            return goodsamount;
        }

        public void setGoodsamount(String goodsamount) {
            this.goodsamount = goodsamount;
        }

        /**
         * Splits the stored string at each comma into a new array on every call, so "a.jpg,b.jpg"
         * gives two elements. Trailing empty pieces are dropped, so "a.jpg," gives one element,
         * while the empty middle piece in "a,,b" stays as an empty string. If goodsimages was
         * never set, the field is null and this call throws NullPointerException.
         */
        public String[] getGoodsimages() {
            return goodsimages.split(",");
        }

        /**
         * Stores the comma-joined form as given; splitting happens only when getGoodsimages is
         * called.
         */
        public void setGoodsimages(String goodsimages) {
            this.goodsimages = goodsimages;
        }

        public String getRefundreject() {
            return refundreject;
        }

        public void setRefundreject(String refundreject) {
            this.refundreject = refundreject;
        }

        public String getEvaluatestars() {
            return evaluatestars;
        }

        public void setEvaluatestars(String evaluatestars) {
            this.evaluatestars = evaluatestars;
        }

        public String getRefundsums() {
            return refundsums;
        }

        public void setRefundsums(String refundsums) {
            this.refundsums = refundsums;
        }

        public String getGoodsprice() {
            return goodsprice;
        }

        public void setGoodsprice(String goodsprice) {
            this.goodsprice = goodsprice;
        }

        public String getRefundtime() {
            return refundtime;
        }

        public void setRefundtime(String refundtime) {
            this.refundtime = refundtime;
        }

        public String getEvaluateimages() {
            return evaluateimages;
        }

        public void setEvaluateimages(String evaluateimages) {
            this.evaluateimages = evaluateimages;
        }

        public String getRefundimages() {
            return refundimages;
        }

        public void setRefundimages(String refundimages) {
            this.refundimages = refundimages;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEvaluatecomment() {
            return evaluatecomment;
        }

        public void setEvaluatecomment(String evaluatecomment) {
            this.evaluatecomment = evaluatecomment;
        }

        public String getSums() {
            return sums;
        }

        public void setSums(String sums) {
            this.sums = sums;
        }

        public List<String> getRefundstate() {
            return refundstate;
        }

        public void setRefundstate(List<String> refundstate) {
            this.refundstate = refundstate;
        }

        public List<String> getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(List<String> goodsid) {
            this.goodsid = goodsid;
        }
    }
}
