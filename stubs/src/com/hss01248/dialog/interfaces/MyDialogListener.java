// Stand-in for the hss01248 dialog library (not served): the buttons of a StyledDialog; an input
// dialog reports its text through onGetInput before onFirst.
package com.hss01248.dialog.interfaces;

public abstract class MyDialogListener {
    public abstract void onFirst();

    public abstract void onSecond();

    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
