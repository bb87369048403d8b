// Stand-in for the QN SDK's internal config holder: keeps the current QNConfig.
package sdk.core.config;

import com.qn.device.out.QNConfig;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private QNConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
