// Stand-in for FastBle (com.clj.fastble, not served): how long a scan runs.
package com.clj.fastble.scan;

/**
 * This stub keeps only the scan time-out; FastBle's config also sets service, name and MAC
 * filters.
 */
public class BleScanRuleConfig {
    private long mScanTimeOut = 10000;

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private long timeOut = 10000;

        public Builder setScanTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mScanTimeOut = timeOut;
            return config;
        }
    }
}
