// Stand-in for the QN SDK's scan options; the SDK only installs the default set.
package com.qingniu.qnble.scanner;

public class ScanConfig {
    private ScanConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
