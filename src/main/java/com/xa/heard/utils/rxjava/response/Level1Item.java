/*
 * Marks first-level rows of an expandable multi-type list: getLevel and getItemType both return 1,
 * and the base class holds the Level2Item children.
 */
package com.xa.heard.utils.rxjava.response;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public  class Level1Item  extends AbstractExpandableItem<Level2Item> implements MultiItemEntity {
    public String id;
    public String label;
    public String parentId;
    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
