/*
 * Shows student groups as checkable rows and keeps the checked groups in a set, so the selection
 * survives scrolling and rebinding. A dialog preselects groups from known ids and lets the user
 * toggle rows. It then reads the selection back as comma-joined ids, or reads the ids of the
 * unselected groups.
 */
package com.xa.heard.ui.ts_relation.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DialogStudentGroupListAdapter extends BaseQuickAdapter<SearchStudentListResponse.StudentGroup, BaseViewHolder> {
    private List<SearchStudentListResponse.StudentGroup> datas;
    /**
     * Checked groups. Membership depends on StudentGroup equality, and the set's iteration order
     * decides the order of ids returned by getIds.
     */
    private HashSet<SearchStudentListResponse.StudentGroup> ids = new HashSet<>();

    public DialogStudentGroupListAdapter(int layoutResId, List<SearchStudentListResponse.StudentGroup> datas) {
        super(layoutResId, datas);
        this.datas = datas;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStudentListResponse.StudentGroup groups) {
        CheckBox ckb = helper.getView(R.id.checkBox);
        helper.setText(R.id.tv_groups_name, groups.getGroup_name());
        // Recycled rows would otherwise keep the previous item's checked state, so every bind
        // restores the state from the set.
        ckb.setChecked(ids.contains(groups));
        // The click only toggles set membership; the CheckBox has already flipped itself, so no
        // redraw is needed.
        ckb.setOnClickListener(v -> {
            if (ids.contains(groups)) {
                ids.remove(groups);
            } else {
                ids.add(groups);
            }
        });

    }

    /**
     * Redraws every row so each checkbox matches the current selection set.
     */
    public void showCheckBox(boolean flag) {
        notifyDataSetChanged();
    }

    /**
     * true checks every group in the backing list; false clears the whole selection.
     */
    public void addAllItem(boolean is) {
        if (is) {
            ids.addAll(datas);
        } else {
            ids.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas and no trailing comma. For example, ids 3 and 7 give
     * "3,7" in set order. An empty selection gives an empty string, which the dialog treats as
     * nothing chosen.
     */
    public String getIds() {
        ArrayList<SearchStudentListResponse.StudentGroup> lis = new ArrayList<>(ids);
        String tempStr = "";
        for (int i = 0; i < ids.size(); i++) {
            if (i < ids.size() - 1) {
                tempStr = tempStr + lis.get(i).getId() + ",";
            } else {
                tempStr += lis.get(i).getId();
            }
        }
        return tempStr;
    }

    /**
     * Removes the selected groups from the adapter's own backing list and joins the ids of those
     * left. With groups 1, 2 and 3 and group 2 checked, it returns "1,3", and the list now holds
     * only 1 and 3.
     */
    public String removeIds() {
        ArrayList<SearchStudentListResponse.StudentGroup> lis = new ArrayList<>(ids);
        // The cast requires the list passed to the constructor to be an ArrayList; otherwise it
        // throws ClassCastException.
        ArrayList<SearchStudentListResponse.StudentGroup> temps = (ArrayList<SearchStudentListResponse.StudentGroup>) datas;
        temps.removeAll(lis);
        String tempStr = "";
        for (int i = 0; i < temps.size(); i++) {
            if (i < temps.size() - 1) {
                tempStr = tempStr + temps.get(i).getId() + ",";
            } else {
                tempStr += temps.get(i).getId();
            }
        }
        return tempStr;
    }

    /**
     * Preselects each group whose id, turned into text, appears in group_ids. For example, ["5"]
     * checks the group with id 5. A null list changes nothing.
     */
    public void addExistGroupList(ArrayList<String> group_ids) {
        if (group_ids != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (group_ids.contains("" + datas.get(i).getId())) {
                    ids.add(datas.get(i));
                    notifyItemChanged(i);
                }
            }
        }
    }
}
