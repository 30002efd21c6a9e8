/*
 * Puts an OrgResData payload inside the shared HttpResponse envelope.
 */
package com.xa.heard.model.network

class OrgResResponse(var data: OrgResData)  : HttpResponse()
