/*
 * Callback contract for a view that is handed an integer push type.
 */
package com.xa.heard.ui.certification.view;

import com.xa.heard.view.AppView;

public interface ToExamineView extends AppView {
    void getPushType(int pushType);
}
