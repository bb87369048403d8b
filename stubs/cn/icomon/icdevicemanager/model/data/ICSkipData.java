// Stand-in for the iComon device SDK ICSkipData: a skipping-rope session.
package cn.icomon.icdevicemanager.model.data;

import java.util.ArrayList;
import java.util.List;

public class ICSkipData {
    public boolean isStabilized;
    public long time;
    public int mode;
    public int setting;
    public int elapsed_time;
    public int skip_count;
    public int avg_freq;
    public int fastest_freq;
    public List<ICSkipFreqData> freqs = new ArrayList<>();
}
