/*
 * A tag group that builds its tags like its parent and then selects each tag whose text is in the
 * second list. That list is treated as a list of names.
 */
package com.xa.heard.widget;

import android.content.Context;

import java.util.List;

/**
 * 用户标签筛选的一组：与 ReserachFilterSeletor 相同，另外按用户已有的标签（名字列表）预先选中
 */
public class ReserachFilterUserSeletor extends ReserachFilterSeletor {

    public ReserachFilterUserSeletor(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setTexts(List<String> names, List<?> selected) {
        super.setTexts(names, selected);
        // A null list leaves every new tag unselected, because updateSelect skips null.
        updateSelect((List<String>) selected);
    }
}
