/*
 * Carries one order line through the refund and review dialogs. It holds the server fields (id,
 * name, price, number, sum, freight and image URL) and the state the user fills in while working:
 * review text, star rating, picked images and a selection flag.
 */
package com.hx.health.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One order line in the refund and review dialogs; pl_content, star, images and select are set in the app.
 */
public class GoodsOrderBean {
    private String id;
    private String name;
    private String price;
    private String number;
    private String sum;
    /**
     * Has a setter but no getter, so freight can be stored here but not read back through this
     * class.
     */
    private String freight;
    private String imgurl;
    /**
     * Starts as an empty list rather than null and has no setter, so picked images are added
     * straight into the list that getImages returns.
     */
    private List<String> images = new ArrayList<>();
    private String pl_content;
    /**
     * A float that is 0 until setStar is called. It stays separate from the string fields above.
     */
    private float star;
    /**
     * Defaults to false, so a fresh line starts unselected.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPl_content() {
        return pl_content;
    }

    public void setPl_content(String pl_content) {
        this.pl_content = pl_content;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
