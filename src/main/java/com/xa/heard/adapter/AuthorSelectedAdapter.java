/*
 * Shows a list of chosen users as rows with a round avatar, a name and a delete icon, and keeps
 * that list in step with selection changes made elsewhere. The list given to the constructor is
 * held and changed in place, so getmUserList returns the same list the rows read from. Callers
 * pass selection changes to add, which inserts a selected user or removes a deselected one by id.
 * Tapping a row's delete icon reports the user to the remove listener before dropping it from the
 * list.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.UserStructureBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthorSelectedAdapter extends RecyclerView.Adapter<AuthorSelectedAdapter.AuthorSelectedViewHolder> {


    private Context mContext;
    private List<UserStructureBean> mUserList;
    /**
     * Must be set through setItemRemoveLinstener before any delete icon is tapped, because the
     * click handler calls it without a null check.
     */
    private ItemRemoveLinstener mItemRemoveLinstener;

    public AuthorSelectedAdapter(Context mContext, List<UserStructureBean> mUserList) {
        this.mContext = mContext;
        this.mUserList = mUserList;
    }

    public ItemRemoveLinstener getItemRemoveLinstener() {
        return mItemRemoveLinstener;
    }

    public void setItemRemoveLinstener(ItemRemoveLinstener mItemRemoveLinstener) {
        this.mItemRemoveLinstener = mItemRemoveLinstener;
    }

    @NonNull
    @Override
    public AuthorSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new AuthorSelectedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_author_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorSelectedViewHolder holder, int position) {
        UserStructureBean bean = mUserList.get(position);
        holder.mTvAuthorName.setText(bean.getUsername());
        // The avatar URL is passed through PictureQuality.s100 before loading, and set_pic_user is
        // passed as the placeholder image.
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality
                        .s100(bean.getHead_pic()),
                holder.mTvAuthorIcon,
                R.drawable.set_pic_user);
        // The listener is told first; then the user at the position captured at bind time is
        // removed and the whole list is redrawn.
        holder.mIvDelete.setOnClickListener(v -> {
            mItemRemoveLinstener.onItemRemove(bean);
            mUserList.remove(position);
            notifyDataSetChanged();
        });
    }


    /**
     * Matches users by the long value of their id, so two beans with equal ids count as the same
     * user. For a selected bean with id 5 that is already present, the method returns early and
     * nothing is redrawn. For a deselected bean with id 5, only the first row with that id is
     * removed.
     */
    public void add(UserStructureBean o) {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
            mUserList.add(o);
        }
        if (o.isSelected()) {
            for (int i = 0; i < mUserList.size(); i++) {
                if(mUserList.get(i).getId().longValue() == o.getId().longValue()){
                    return;
                }
            }
            mUserList.add(o);
        } else {
            for (int i = 0; i < mUserList.size(); i++) {
                if(mUserList.get(i).getId().longValue() == o.getId().longValue()){
                    mUserList.remove(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies list in only when the adapter was built with a null list; if a list already exists it
     * is kept unchanged and the rows are just redrawn.
     */
    public void initData(List<UserStructureBean> list) {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
            mUserList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mUserList != null) {
            return mUserList.size();
        }
        return 0;
    }

    public List<UserStructureBean> getmUserList() {
        return mUserList;
    }

    public interface ItemRemoveLinstener {
        void onItemRemove(UserStructureBean o);
    }


    class AuthorSelectedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_author_icon)
        ImageView mTvAuthorIcon;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        @BindView(R.id.tv_author_name)
        TextView mTvAuthorName;

        public AuthorSelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
