/*
 * Carries an isAdd flag and a string map, which is null until set.
 */
package com.xa.heard.eventbus;

import java.util.Map;

public class TaskConflict {
    public boolean isAdd;
    public Map<String,String> map;//需要传递的参数
}
