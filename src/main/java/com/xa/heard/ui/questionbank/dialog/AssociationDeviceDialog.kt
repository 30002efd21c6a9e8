/*
 * Declares an empty class with no body, members or explicit constructor.
 */
package com.xa.heard.ui.questionbank.dialog

class AssociationDeviceDialog
