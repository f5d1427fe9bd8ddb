/*
 * Row provider for the org-structure member list that binds each OrganStructMembersViewItem into a
 * CommonListItem row. onCreateViewHolder and onBindViewHolder delegate to the protected
 * createViewHolder and bindItem, which subclasses can override. bindItem copies the org flag from
 * the item's OrgInfo onto its PersonDetail. It then sets the name, avatar, job line, manager and
 * part-time marks, check circle and divider, and resets each of these when there is no person so
 * recycled rows show nothing stale. Taps on a row go to the OnMemberClickListener with the bound
 * item.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import yzj.multitype.BaseFragment;

public class OrganStructMembersProvider extends BaseFragment {

    private Context mContext;
    private OnMemberClickListener listener;

    public OrganStructMembersProvider(Context context) {
        mContext = context;
    }

    public interface OnMemberClickListener {
        void onItemClick(OrganStructMembersViewItem item);
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts require the item to be an OrganStructMembersViewItem and the holder to be one
        // built by createViewHolder. Anything else throws ClassCastException.
        bindItem((OrganStructMembersViewHolder) holder, (OrganStructMembersViewItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected OrganStructMembersViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView =
                inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false);
        return new OrganStructMembersViewHolder(itemView);
    }

    protected void bindItem(OrganStructMembersViewHolder holder, final OrganStructMembersViewItem item) {
        holder.commonItem.setVisibility(View.VISIBLE);
        holder.contactHolder.setAvatarVisibility(View.VISIBLE);
        // The size comes from a pixel dimension, so the unit passed is PX rather than SP to avoid
        // scaling it twice.
        holder.contactHolder.setFirstLineTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimensionPixelSize(R.dimen.common_font_fs3));
        holder.contactHolder.setRightButtonVisibility(View.GONE);
        PersonDetail personDetail = item.getPersonDetail();
        OrgInfo orgInfo = item.getOrgInfo();
        // Writes into the PersonDetail object itself, so the flag values stay on it after this
        // bind.
        if (null != orgInfo && personDetail != null) {
            personDetail.orgFlagName = orgInfo.orgFlagName;
            personDetail.orgFlagId = orgInfo.orgFlagId;
        }
        // The flag text shows only when it equals the ext_group string. Any other value, or no
        // person, shows an empty flag.
        holder.contactHolder.setOrgFlag(personDetail != null && TextUtils.equals(item.getPersonDetail().getOrgFlagForOPPO(),
                ResourceUtils.getStringById(R.string.ext_group)) ? item.getPersonDetail().getOrgFlagForOPPO() : "");
        if (personDetail != null) {
            holder.contactHolder.setRightArrowVisibility(View.GONE);
            // The badge here is sized with a 45 dp dimension, while the empty-row branch uses the
            // item head height.
            holder.contactHolder.applyPersonStatus(holder.contactHolder.badge, personDetail, (int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));
            holder.contactHolder.setFirstLineText(personDetail.name);
            String personAvatar = PersonDetailHelper.getPersonAvatar(personDetail);
            holder.contactHolder.setIconManagerVisible(personDetail.manager == 1);
            if (orgInfo != null) {
                holder.contactHolder.setPartTimeVisible(orgInfo.isParttimeJob());
                // With no job title, a named person gets the navorg_list_undefing placeholder
                // string, and a person with a blank name gets no second line at all.
                if (TextUtils.isEmpty(orgInfo.job)) {
                    holder.contactHolder.setSecondLineVisibility(View.VISIBLE);
                    if (!StringUtils2.isBlank(personDetail.name)) {
                        holder.contactHolder.setSecondLineText(mContext.getResources().getString(
                                R.string.navorg_list_undefing));
                    } else {
                        holder.contactHolder.setSecondLineVisibility(View.GONE);
                    }
                } else {
                    holder.contactHolder.setSecondLineVisibility(View.VISIBLE);
                    holder.contactHolder.setSecondLineText(orgInfo.job);
                }
            } else {
                // Without an OrgInfo there is no job or part-time data, so both are hidden.
                holder.contactHolder.setPartTimeVisible(false);
                holder.contactHolder.setSecondLineVisibility(View.GONE);
            }
            holder.contactHolder.loadAvatar(personAvatar, personDetail.workStatus);
            if (personDetail.pcOnline) {
                holder.contactHolder.setFirstLineDrawableRight(R.drawable.icon_pc_online);
            } else {
                holder.contactHolder.clearFirstLineDrawables();
            }
        } else {
            // No person: every field the person branch sets is reset here, since the holder may be
            // reused from a row that showed someone.
            holder.contactHolder.setRightArrowVisibility(View.GONE);
            BaseHolder.applyLeaveState(holder.contactHolder.badge, false,
                    (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
            holder.contactHolder.setSecondLineVisibility(View.GONE);
            holder.contactHolder.setFirstLineText("");
            holder.contactHolder.setIconManagerVisible(false);
            holder.contactHolder.setPartTimeVisible(false);
            holder.contactHolder.loadAvatar(null, "");
            holder.contactHolder.clearFirstLineDrawables();
        }
        holder.contactHolder.setLeftCheckVisibility(View.VISIBLE);
        // A value not matched by the first three cases lands on default, which falls through into
        // GONE and hides the check circle.
        switch (item.getSelectCircleType()) {
            case SELECT:
                holder.contactHolder.setLeftCheckImage(R.drawable.common_select_check);
                break;
            case UN_SELECT:
                holder.contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
                break;
            case DISABLE:
                holder.contactHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
                break;
            default:
            case GONE:
                holder.contactHolder.setLeftCheckVisibility(View.GONE);
                break;
        }
        if (item.isAvatarDividerVisible()) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
        }

        // A new listener replaces the previous one on each bind, so a recycled row always reports
        // its current item.
        holder.commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Holds the row's CommonListItem, the contact holder that item exposes, and the divider under
     * the avatar.
     */
    public class OrganStructMembersViewHolder extends RecyclerView.ViewHolder {
        private CommonListItem commonItem;
        private CommonListItemHolder contactHolder;
        private View dividerLine;

        public OrganStructMembersViewHolder(View itemView) {
            super(itemView);

            commonItem = itemView.findViewById(R.id.common_list_item);
            contactHolder = commonItem.getContactInfoHolder();

            dividerLine = itemView.findViewById(R.id.common_item_withavatar_diverline);
            // Starts visible, and bindItem then sets it from isAvatarDividerVisible on each bind.
            dividerLine.setVisibility(View.VISIBLE);
        }
    }
}
