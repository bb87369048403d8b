package com.hx.health.event;

/**
 * EventBus message sent for each uploaded file. num is the size of the upload batch, or a tag
 * such as 999 for the head image; pic is the uploaded file's URL.
 */
public class PicUploadEvent {
    private boolean ok;
    private int num;
    private String pic;

    public PicUploadEvent(boolean ok, int num, String pic) {
        this.ok = ok;
        this.num = num;
        this.pic = pic;
    }

    public boolean isOK() {
        return ok;
    }

    public int getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }
}
