// Stand-in for XPopup (com.lxj.xpopup, not served): ids of its views, which live in the app's
// resources (res/values/ids_stubs.xml) as a library's would after merging.
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int scrollView = com.xa.heard.R.id.scrollView;
    }
}
