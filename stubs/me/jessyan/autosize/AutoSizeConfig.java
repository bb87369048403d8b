// Stand-in for AndroidAutoSize AutoSizeConfig: the screen-adaptation settings AutoSize applies to every activity.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    boolean customFragment;
    boolean excludeFontScale;
    float privateFontScale;
    boolean log;
    boolean baseOnWidth = true;
    boolean useDeviceSize = true;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Fragments may not set their own design size here, so this has no further effect. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    /** When set, text ignores the system font size and scales by privateFontScale. */
    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setPrivateFontScale(float privateFontScale) {
        this.privateFontScale = privateFontScale;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    /** true: the design width (meta-data design_width_in_dp, default 360) fills the screen width; false: the design height (design_height_in_dp, default 640) fills the height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    /** true: the whole display including system bars is used as the screen size. */
    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }
}
