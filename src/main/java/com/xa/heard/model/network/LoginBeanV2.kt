/*
 * Holds the login reply and maps its snake_case JSON keys to Kotlin properties through
 * SerializedName; properties without that annotation match keys by their own names.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.bean.LoginBean
import com.xa.heard.model.bean.MqttTokenBean
import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.model.bean.databasebean.PortraitBean

/**
 * needBinding and needNicknamed hold string flags that default to "no", and wxInfo is the only
 * nullable property.
 */
class LoginBeanV2(
    var tags: ArrayList<ResTopicBean>,
    @SerializedName("is_new_vip") var isNewVip:String,
    @SerializedName("default_tmp_id") var defTemplateId: String = "",
    @SerializedName("need_binding") val needBinding:String = "no",
    @SerializedName("need_nicknamed") val needNicknamed:String = "no",
    var login: LoginBean,
    var wxInfo: WxInfoBean? = null,
    @SerializedName("interface") var orgTheme: OrgThemeData,
    @SerializedName("mqtt_token") var mqttToken:MqttTokenBean,
    var portrait: PortraitBean,
    var homeTemplate: List<Template> = ArrayList()

)
