/*
 * Carries a list of Integer page numbers that starts out empty.
 */
package com.xa.heard.eventbus;

import java.util.ArrayList;

public class ShowHisTask {

    public ArrayList<Integer> pages = new ArrayList<>();
}
