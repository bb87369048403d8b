// Stand-in for the QN SDK's shape/goal to algorithm table; the vendor's table is not known here.
package sdk.core.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public final class AlgorithmMapper {
    private AlgorithmMapper() {
    }

    /**
     * -1 means no algorithm. Without the vendor table every valid pair uses the device's own
     * algorithm: 0 for no shape and goal, 10 otherwise (both mean "device default").
     */
    public static int matchAlgorithm(UserShape shape, UserGoal goal) {
        if (shape == null || goal == null) {
            return -1;
        }
        return shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE ? 0 : 10;
    }

    /** The athlete adjustment of user scales is the vendor's; the algorithm is kept. */
    public static int toUserScaleAlgorithm(int athleteType, int algorithm) {
        return algorithm;
    }
}
