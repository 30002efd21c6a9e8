/*
 * Marks a list row as CONTENT or HEADER. getItemType hands this type to the multi-item adapter,
 * which uses it to pick the row layout.
 */
package com.xa.heard.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SchoolResBean implements MultiItemEntity {
    public static final int CONTENT = 1;
    public static final int HEADER = 2;


    /**
     * Fixed at construction with no range check, so values other than 1 and 2 are stored as well.
     */
    private int itemType;
    public  SchoolResBean(int itemType){
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
