package com.xa.heard.utils.remotecontrol.engine

/**
 * 整数倍速显示为整数，否则去掉末尾多余的 0 和小数点
 * */
fun Float.formatSpeed(): String {
    // Whole-number speeds print without a decimal, so 2.0 gives "2", while 1.50 gives "1.5".
    return if (this % 1f == 0f) {
        this.toInt().toString()
    } else {
        this.toString().trimEnd('0').trimEnd('.')
    }
}
