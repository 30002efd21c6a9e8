/*
 * Plain holder for a Commonly group's id, name and poster.
 */
package com.xa.heard.model.network

class CommonlyGroup(var id: Long, var name: String, var poster: String)
