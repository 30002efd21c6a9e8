/*
 * Shows the user's organisations and switches the current organisation when a row is tapped. On
 * construction and on each list replacement, the organisation whose id equals the stored
 * User.orgId is flagged default, and that flag drives the selected look of the row. A tap moves
 * the default flag to the tapped organisation, writes its id, promoter, admin and self-auth flags
 * into User, clears the cached home data, redraws the list, clears the speaker topics and posts a
 * ChangeOrg event. Only when a click callback is registered are the industry and, for family
 * users, the admin details also saved before the callback gets the position.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.eventbus.ChangeOrg;
import com.xa.heard.model.bean.databasebean.DeptsBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.shared.User;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserOrgListAdapter extends RecyclerView.Adapter<UserOrgListAdapter.OrgListViewHolder> {

    private Context mContext;
    private List<OrgsBean> orgList;
    /**
     * Besides being called on a tap, its presence decides whether industry and family admin
     * details are written to User.
     */
    private Consumer<Integer> onItemClick;


    public UserOrgListAdapter(Context context, List<OrgsBean> orgList) {
        mContext = context;
        this.orgList = orgList;
        // Flags the stored organisation at once, so the first draw already shows which one is
        // current.
        setLastDefault();
    }

    /**
     * Swaps the list and recomputes the default flags, but does not notify the view; callers
     * refresh it.
     */
    public void setOrgStructureList(List<OrgsBean> orgLists) {
        this.orgList = orgLists;
        setLastDefault();
    }

    public void onItemClick(Consumer<Integer> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public OrgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_org_list, parent, false));
    }

    /**
     * Each organisation is compared by Long value with the stored id: with stored id 5 and ids [3,
     * 5, null], the flags become [false, true, false]; an organisation with a null id is never
     * default.
     */
    public void setLastDefault() {
        Long orgId = User.orgId();
        for (OrgsBean o : orgList) {
            if (o.getOrgId() != null && orgId.compareTo(o.getOrgId()) == 0) {
                o.setDefault(true);
            } else {
                o.setDefault(false);
            }
        }
    }

    private void resetDefault() {
        for (OrgsBean o : orgList) {
            o.setDefault(false);
        }
    }

    @Override
    public void onBindViewHolder(final OrgListViewHolder holder, final int p) {
        final OrgsBean o = orgList.get(p);
        holder.mTvOrgName.setText(o.getOrgName());
        // Only the first department is shown, after the at_dept prefix; with no departments the
        // text is cleared, since a recycled row could still hold an old name.
        if (o.getDeptsList() != null && !o.getDeptsList().isEmpty()) {
            Iterator<DeptsBean> iterator = o.getDeptsList().iterator();
            holder.mTvMemberNum.setText(mContext.getString(R.string.at_dept) + iterator.next().getDept_name());
        } else {
            holder.mTvMemberNum.setText("");
        }
        ImageLoadUtils.loadCircleIcon(mContext, o.getOrgLogo(), holder.mIvOrgIcon);
        holder.mLlContent.setOnClickListener(v -> {
            // Clearing all flags first and then setting this one keeps at most one organisation
            // default.
            resetDefault();
            o.setDefault(true);
            Long orgId = o.getOrgId();
            // User data and the home cache change only for an organisation with an id; the redraw,
            // topic reset and event below run either way.
            if (orgId != null) {
                User.editOrgId(orgId);
                User.editPromoter(o.isPromoter_flag());
                User.editAdminFlag(o.getAdminFlag());
                // Self-auth is off when the id is -1 or addAuthSelf equals "no", and on otherwise.
                if (orgId.compareTo(-1L) == 0 || "no".equals(o.getAddAuthSelf())) {
                    User.editAuthSelf(false);
                } else {
                    User.editAuthSelf(true);
                }
                HomeDataBean.clear();
            }
            // Every row is redrawn, because the row that lost the default flag must lose its
            // selected look too.
            this.notifyDataSetChanged();
            Speaker.clearTopic();
            EventBus.getDefault().post(new ChangeOrg());
            if (onItemClick != null) {
                User.editIndustry(o.getIndustry());
                if (User.isFamily()) {
                    User.editFamilyAdminInfo(o.getAdminId(), o.getAdminName(),
                            o.getAdminVIP() == 2);
                }
                // RxJava's Consumer.accept declares a checked Exception, so any failure is
                // rethrown unchecked.
                try {
                    onItemClick.accept(p);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        holder.mIvDefaultCheck.setOnClickListener(v -> {
        });

        // Both branches set the state, because recycled rows keep the selection of their last
        // bind.
        if (o.isDefault()) {
            holder.mLlContent.setSelected(true);
            holder.mIvSelectIcon.setSelected(true);
        } else {
            holder.mLlContent.setSelected(false);
            holder.mIvSelectIcon.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (orgList != null) {
            return orgList.size();
        }
        return 0;
    }


    class OrgListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_org_icon)
        ImageView mIvOrgIcon;
        @BindView(R.id.tv_org_name)
        TextView mTvOrgName;
        @BindView(R.id.tv_member_num)
        TextView mTvMemberNum;
        @BindView(R.id.iv_select_icon)
        ImageView mIvSelectIcon;
        @BindView(R.id.ll_content)
        LinearLayout mLlContent;
        @BindView(R.id.iv_default_check)
        ImageView mIvDefaultCheck;
        @BindView(R.id.tv_default_tips)
        TextView mTvDefaultTips;
        @BindView(R.id.tv_current_org)
        TextView mTvCurrentOrg;

        OrgListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
