// Stand-in for Toasty (es.dmoral.toasty, not served): the ids of its toast views, which live in
// the app's resources (res/values/ids_stubs.xml) as a library's would after merging.
package es.dmoral.toasty;

public final class R {
    public static final class id {
        public static final int toast_root = com.xa.heard.R.id.toast_root;
        public static final int toast_icon = com.xa.heard.R.id.toast_icon;
        public static final int toast_text = com.xa.heard.R.id.toast_text;
    }
}
