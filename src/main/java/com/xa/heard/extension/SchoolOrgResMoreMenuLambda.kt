/*
 * Menu callback with no arguments that performs no action when invoked.
 */
package com.xa.heard.extension

internal object SchoolOrgResMoreMenuLambda : () -> Unit {
  override fun invoke() {
  }
}
