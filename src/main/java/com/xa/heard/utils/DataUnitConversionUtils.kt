/*
 * Converts between byte counts and binary units, where each step up is a factor of 1024. It also
 * formats numbers with at most one fractional digit, always rounded down.
 */
package com.xa.heard.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object DataUnitConversionUtils {

    enum class DataUnit{
        K_BYTE, M_BYTE, G_BYTE, T_BYTE
    }

    fun byteToUnitDouble(unit: DataUnit, data: Long): Double {
        // Divides once per unit step, e.g. 1,572,864 bytes as M_BYTE gives 1.5.
        return when (unit) {
            DataUnit.K_BYTE -> {
                (data / 1024.0)
            }
            DataUnit.M_BYTE -> {
                (data / 1024.0 / 1024.0)
            }
            DataUnit.G_BYTE -> {
                (data / 1024.0 / 1024.0 / 1024.0)
            }
            DataUnit.T_BYTE -> {
                (data / 1024.0 / 1024.0 / 1024.0 / 1024.0)
            }
        }
    }

    fun otherToByteDouble(unit: DataUnit, data: Double): Long {
        // toLong truncates the product toward zero, e.g. 0.7 K_BYTE is 716.8 and becomes 716
        // bytes.
        return when (unit) {
            DataUnit.K_BYTE -> {
                (data * 1024)
            }
            DataUnit.M_BYTE -> {
                (data * 1024 * 1024)
            }
            DataUnit.G_BYTE -> {
                (data * 1024 * 1024 * 1024)
            }
            DataUnit.T_BYTE -> {
                (data * 1024 * 1024 * 1024 * 1024)
            }
        }.toLong()
    }

    fun getNoMoreThanTwoDigits(num: Float): String {
        // The pattern "0.#" with FLOOR keeps one fractional digit and drops a trailing zero: 1.59
        // gives "1.5" and 2.0 gives "2". The decimal separator follows the default locale.
        val decimalFormat = DecimalFormat("0.#")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(num)
    }

    fun getNoMoreThanTwoDigits(num: Double): String {
        val decimalFormat = DecimalFormat("0.#")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(num)
    }
}
