/*
 * Serializable record of one refund request, tying a refund to its order, goods and amounts. Every
 * field is a string, including ids, prices and counts. Every accessor returns its field unchanged
 * except getGoodsimages, which splits the stored image list into an array. Being Serializable, the
 * whole record can be put into an Intent or Bundle as a Serializable extra.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class AftersaleBean implements Serializable {

    /**
     * "id": "4",
     * "refundstate": "0",//退款状态 0申请中 1不同意退款 2同意退款 3超时
     * "refundtype": "0", //0退款  1退货退款
     * "refundmanid": "2",
     * "orderid": "2",
     * "goodsid": "1",
     * "goodsprice": "0.04",
     * "freight": "0.00",
     * "sums": "1",
     * "refundreason": "拍错啦！",
     * "refundapply": "",
     * "goodsname": "广和芝麻油",
     * "goodsimages": "1.png",
     * "goodsamount": "0.04",
     * "refundreject": "",
     * "refundsums": "1",
     * "refundimages": "1.png",
     * "refundno": "462318624981486"
     */

    private String id;
    /**
     * State and type are numeric codes held as text, so comparisons must be made against strings
     * such as "0" or "2", not ints.
     */
    private String refundstate;
    private String refundtype;
    private String refundmanid;
    private String orderid;
    private String goodsid;
    /**
     * Money values such as "0.04" and "0.00" stay as text, so any arithmetic on them has to parse
     * them first.
     */
    private String goodsprice;
    private String freight;
    private String sums;
    private String refundreason;
    private String refundapply;
    private String goodsname;
    private String goodsimages;
    private String goodsamount;
    private String refundreject;
    private String refundsums;
    /**
     * refundtime and ordercode have no entry in the sample response above; they stay null unless a
     * value is set.
     */
    private String refundtime;
    private String refundimages;
    /**
     * The refund number is kept as a string; a value like the sample's fifteen digits would
     * overflow an int.
     */
    private String refundno;
    private String ordercode;

    public String getRefundstate() {
        return refundstate;
    }

    public void setRefundstate(String refundstate) {
        this.refundstate = refundstate;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    public String getRefundmanid() {
        return refundmanid;
    }

    public void setRefundmanid(String refundmanid) {
        this.refundmanid = refundmanid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getRefundreason() {
        return refundreason;
    }

    public void setRefundreason(String refundreason) {
        this.refundreason = refundreason;
    }

    public String getRefundapply() {
        return refundapply;
    }

    public void setRefundapply(String refundapply) {
        this.refundapply = refundapply;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsamount() {
        return goodsamount;
    }

    public void setGoodsamount(String goodsamount) {
        this.goodsamount = goodsamount;
    }

    //数组
    public String[] getGoodsimages() {
        // Splits on every comma: "1.png,2.png" gives two names and "1.png" gives a one-element
        // array. String.split drops trailing empty pieces, so "1.png," also gives one.
        return goodsimages.split(",");
    }

    public void setGoodsimages(String goodsimages) {
        this.goodsimages = goodsimages;
    }

    public String getRefundreject() {
        return refundreject;
    }

    public void setRefundreject(String refundreject) {
        this.refundreject = refundreject;
    }

    public String getRefundsums() {
        return refundsums;
    }

    public void setRefundsums(String refundsums) {
        this.refundsums = refundsums;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public void setRefundtime(String refundtime) {
        this.refundtime = refundtime;
    }

    public String getRefundno() {
        return refundno;
    }

    public void setRefundno(String refundno) {
        this.refundno = refundno;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    /**
     * Unlike goodsimages, the refund images are returned as the raw stored string, so a
     * comma-separated value is not split here.
     */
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

    public String getSums() {
        return sums;
    }

    public void setSums(String sums) {
        this.sums = sums;
    }
}
