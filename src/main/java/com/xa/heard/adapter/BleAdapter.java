/*
 * Lists plain strings, one per row in the item_wifi layout, and reports taps by position. The list
 * given to the constructor is read on every bind and by getItemCount, so it must not be null. A
 * tap on a row calls the callback set through setOnclick with that row's index, so the callback
 * must be set before the list is shown.
 */
package com.xa.heard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;

import java.util.List;

public class BleAdapter extends RecyclerView.Adapter {

    public BleAdapter(List<String> list) {
        this.list = list;
    }

    List<String> list;
    CallBack callBack;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi, parent, false);
        return new BleHolder(root);
    }

    public void setOnclick(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BleHolder mholder = (BleHolder) holder;
        mholder.textView.setText(list.get(position));

        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, for example 2 for the third
                // string.
                callBack.OnClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class BleHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public BleHolder(View inflate) {
            super(inflate);
            textView = inflate.findViewById(R.id.wifi_item);
        }
    }


    public interface CallBack {
        void OnClickListener(int i);
    }
}
