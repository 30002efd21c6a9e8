package com.xa.heard.view;

/**
 * The examine screen: told the state of the request (the presenter's ISEXIST_ codes).
 */
public interface ToExamineView extends AppView {
    void getPushType(int type);
}
