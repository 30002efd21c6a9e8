/*
 * Maps an IMSI's network code to a Chinese carrier name.
 */
package com.xa.heard.utils.mqttCardData

object DeviceMobileAnalysisUtils {

    /**
     * 根據imsi获取注册手机卡归属运营商
     */
    fun getDeviceMobileIMSI(imsi:String?):String? {
       if (imsi!=null && imsi.length>=6) {
           //提取出运营商代码
           var key = imsi.substring(3, 5);
           when(key)
           {
               "00", "02", "04", "07", "08", "13"-> return "中国移动"
               "01", "06", "09", "10" -> return "中国联通"
               "03", "11", "12" -> return "中国电信"
               else -> return ""
           }
       }

       return null
    }
}
