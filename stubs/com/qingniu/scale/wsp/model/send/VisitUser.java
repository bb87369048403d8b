// Stand-in for the QN SDK's user slot on a WSP/VA scale.
package com.qingniu.scale.wsp.model.send;

public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserIndex() {
        return userIndex;
    }
}
