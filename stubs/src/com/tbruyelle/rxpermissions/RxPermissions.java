// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, not served): the older entry
// point, getInstance(context); it is the same requester as the rxpermissions2 one.
package com.tbruyelle.rxpermissions;

import android.content.Context;

public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {
    private RxPermissions(Context context) {
        super(context);
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }
}
