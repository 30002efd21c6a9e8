/*
 * Reply model whose data is a nullable Boolean about organization mode.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CheckOrgModeResponse : HttpResponse() {

    /**
     * false
     */
    var data: Boolean? = null

}
