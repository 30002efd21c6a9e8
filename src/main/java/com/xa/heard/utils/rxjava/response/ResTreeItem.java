/*
 * Expandable top-level tree node with Level1Item children. It always reports item type 0 and level
 * 0, and callers set its public id and label directly.
 */
package com.xa.heard.utils.rxjava.response;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ResTreeItem extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public String id;
    public String label;

}
