// Stand-in for the QN SDK's firmware image and version for a WSP scale upgrade.
package com.qingniu.scale.model;

public class WspOTAInfo {
    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
