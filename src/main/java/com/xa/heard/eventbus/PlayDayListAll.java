/*
 * Carries a list of id strings that starts out empty.
 */
package com.xa.heard.eventbus;

import java.util.ArrayList;
import java.util.List;

public class PlayDayListAll {
    public List<String> ids = new ArrayList<>();
}
