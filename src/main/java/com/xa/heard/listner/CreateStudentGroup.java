/*
 * Both callbacks receive only the name string, with no group identifier.
 */
package com.xa.heard.listner;

public interface CreateStudentGroup {
    //创建分组
    void create(String name);
    //重命名
    void rename(String name);
}
