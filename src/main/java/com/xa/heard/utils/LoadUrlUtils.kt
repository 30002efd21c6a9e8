/*
 * Opens the app's terms and privacy pages in PrivacyUrlWebActivity. Each entry point pairs a fixed
 * URL with a title string read from the given context.
 */
package com.xa.heard.utils

import android.content.Context
import com.xa.heard.R
import com.xa.heard.activity.PrivacyUrlWebActivity
import com.xa.heard.model.UrlConstant
import com.xa.heard.model.http.URLHelper
import kotlin.jvm.JvmStatic

object LoadUrlUtils {


    @JvmStatic
    fun openUserTerms(context: Context, url: String= URLHelper.USER_TERMS, title:String=context.getString(R.string.user_terms)){
        PrivacyUrlWebActivity.toInstance(context,url,title)
    }

    @JvmStatic
    fun openPrivacyPolicy(context: Context, url: String = UrlConstant.PRIVACY_POLICY, title:String = context.getString(R.string.privacy_information_protection_policy)){
        PrivacyUrlWebActivity.toInstance(context,url,title)
    }

    @JvmStatic
    fun openPrivacyChild(context: Context, url: String = UrlConstant.PRIVACY_CHILD, title:String = context.getString(R.string.children_privacy_policy)){
        PrivacyUrlWebActivity.toInstance(context,url,title)
    }

    @JvmStatic
    fun openPrivacyPolicy(context: Context){
        PrivacyUrlWebActivity.toInstance(context,  UrlConstant.PRIVACY_POLICY, context.getString(R.string.privacy_information_protection_policy))
    }

    @JvmStatic
    fun openVIPUserTerms(context: Context) {
        PrivacyUrlWebActivity.toInstance(context,  URLHelper.VIP_USER_TERMS, context.getString(R.string.vip_user_terms))
    }

}
