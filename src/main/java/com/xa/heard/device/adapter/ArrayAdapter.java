/*
 * Shows a list of strings as rows of the platform's one-line item layout, one TextView per string.
 * The adapter reads the list it was given directly, and a null list shows no rows.
 */
package com.xa.heard.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 配网日志列表：每行一条日志文字 (ListenBoxConnectActivity 的 rv_log)。
 */
public class ArrayAdapter extends RecyclerView.Adapter<ArrayAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so its later changes appear once the
     * adapter is notified.
     */
    private final List<String> mList;

    public ArrayAdapter(List<String> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside android.R.layout.simple_list_item_1.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
