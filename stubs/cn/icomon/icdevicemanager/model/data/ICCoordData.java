// Stand-in for the iComon device SDK ICCoordData: a balance-board coordinate at a time.
package cn.icomon.icdevicemanager.model.data;

public class ICCoordData {
    private final int x;
    private final int y;
    private final long time;

    public ICCoordData(int x, int y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTime() {
        return time;
    }
}
