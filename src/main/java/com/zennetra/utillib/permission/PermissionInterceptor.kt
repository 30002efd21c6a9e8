package com.zennetra.utillib.permission

import com.hjq.permissions.OnPermissionInterceptor

/** The interceptor PermissionHelper gives each request: it leaves the result as it is. */
class PermissionInterceptor : OnPermissionInterceptor
