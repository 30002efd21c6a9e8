/*
 * Shows a list of weekday names where each tap toggles that day on or off. The selection is kept
 * per position in a SparseBooleanArray, and the row's selected text state and icon visibility
 * mirror it.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;

public class WeekSelectAdapter extends RecyclerView.Adapter<WeekSelectAdapter.WeekViewHolder> {
    private Context mContext;
    private String[] mWeekdays;
    /**
     * Keyed by adapter position; a position never tapped reads as false, so all days start
     * unselected.
     */
    private SparseBooleanArray mSelected = new SparseBooleanArray();

    public WeekSelectAdapter(Context context, String[] weekdays) {
        mContext = context;
        this.mWeekdays = weekdays;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_week, parent, false);
        return new WeekViewHolder(view);
    }

    public void selecItem(int index){
        notifyDataSetChanged();
    }
    public int getSelectItems(){
        return 0;
    }

    public void selectAll(){

    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        holder.mTvWeekdayName.setText(mWeekdays[position]);
        // The selection is kept in the adapter per position and applied to the view on every bind.
        boolean selected = mSelected.get(position);
        holder.mTvWeekdayName.setSelected(selected);
        holder.mIvSelectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it matches
                // where the row is now.
                int pos = holder.getAdapterPosition();
                // The view's selected state matches mSelected because onBindViewHolder set it from
                // there, so toggling the view and writing the array keep both in step.
                if (holder.mTvWeekdayName.isSelected()) {
                    holder.mTvWeekdayName.setSelected(false);
                    holder.mIvSelectIcon.setVisibility(View.GONE);
                    mSelected.put(pos, false);
                } else {
                    holder.mTvWeekdayName.setSelected(true);
                    holder.mIvSelectIcon.setVisibility(View.VISIBLE);
                    mSelected.put(pos, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null weekday array gives zero rows.
        if (mWeekdays != null) {
            return mWeekdays.length;
        }
        return 0;
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_weekday_name)
        TextView mTvWeekdayName;
        @BindView(R.id.iv_select_icon)
        ImageView mIvSelectIcon;

        public WeekViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
