// Stand-in for the iComon device SDK ICSkipFreqData: one stretch of a skipping-rope session.
package cn.icomon.icdevicemanager.model.data;

public class ICSkipFreqData {
    public int duration;
    public int skip_count;
}
