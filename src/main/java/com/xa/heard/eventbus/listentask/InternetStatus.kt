package com.xa.heard.eventbus.listentask

/**
 * 网络状态
 */
enum class InternetStatus {
    /**
     * Three states only; receivers must handle each, including recovery to normal.
     */
    NETWORK_LATENCY, // 网络延迟
    NETWORK_ANOMALY, // 网络异常
    NETWORK_NORMAL //网络恢复
}
