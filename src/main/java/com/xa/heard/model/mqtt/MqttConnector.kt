/*
 * Declares MqttConnector as a singleton object that holds no members.
 */
package com.xa.heard.model.mqtt

object MqttConnector
