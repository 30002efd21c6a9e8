package com.zennetra.utillib.permission

import com.hjq.permissions.OnPermissionDescription

/** The description PermissionHelper gives each request: the system's own dialog says it all. */
class PermissionDescription : OnPermissionDescription
