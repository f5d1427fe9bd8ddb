/*
 * Binds an EcoUser row in a selectable contact list, showing name, an optional department and job
 * title line, an avatar and a left check image. Selection state lives in the shared OrgItemSource,
 * which is queried when a row is bound and again on every tap, so the check image follows that
 * source rather than any state kept in the row. A delegate built as disabled shows a disabled
 * check and sets no click listener.
 */
package com.galvonex.ecosystem.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.manager.OrgItemSource;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

public abstract class BaseUserSelectDelegate<E extends AbsSpaceItemView> implements ItemViewDelegate<AbsSpaceItemView> {

    private boolean disabled;
    private OrgItemSource selector;

    public BaseUserSelectDelegate(boolean disabled, OrgItemSource selector) {
        this.disabled = disabled;
        this.selector = selector;
    }

    @Override
    public int getItemViewLayoutId() {
        return AppResources.layout.item_cli_contact;
    }

    /**
     * A subtitle shows whenever either the department or the job title is non-empty. Only the
     * non-empty parts are printed, joined by a space.
     */
    @Override
    public void convert(ViewHolder holder, AbsSpaceItemView item, int position) {
        // Relies on the subclass's isForViewType passing only EcoUser items; any other
        // AbsSpaceItemView would fail this cast.
        EcoUser ecoUser = (EcoUser) item;
        CommonListItem listItem = (CommonListItem) holder.getView(AppResources.id.item_person_selected_cli);
        final CommonListItemHolder contactInfo = listItem.getContactInfoHolder();
        contactInfo.setIconManagerVisibility(View.GONE);
        contactInfo.setFirstLineText(ecoUser.getName());
        if (TextUtils.isEmpty(ecoUser.getDepartment()) && TextUtils.isEmpty(ecoUser.getJobTitle())) {
            contactInfo.setSecondLineVisibility(View.GONE);
        } else {
            contactInfo.setSecondLineVisibility(View.VISIBLE);
            // For example, department "Sales" with an empty job title prints "Sales", and
            // department "Sales" with job title "Lead" prints "Sales Lead".
            contactInfo.setSecondLineText(TextUtils.isEmpty(ecoUser.getDepartment()) ? ecoUser.getJobTitle()
                    : TextUtils.isEmpty(ecoUser.getJobTitle()) ? ecoUser.getDepartment()
                    : ecoUser.getDepartment() + " " + ecoUser.getJobTitle());
        }
        contactInfo.setAvatarUrl(ImageLoader.appendSpec(ecoUser.getPhotoUrl(), 180));
        if (disabled) {
            contactInfo.setLeftCheckImage(AppResources.drawable.common_btn_check_disable);
        } else {
            // Selection is looked up by the user's tag data, while select and unselect below
            // receive the EcoUser itself.
            setCheckState(contactInfo, selector.isSelected(ecoUser.getEcoTagData()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the source at tap time instead of capturing the state from binding,
                    // so a change made elsewhere since then is toggled from its current value; the
                    // check image is then set directly to the new value.
                    boolean select = !selector.isSelected(ecoUser.getEcoTagData());
                    if (select) {
                        selector.select(ecoUser);
                    } else {
                        selector.unselect(ecoUser);
                    }
                    setCheckState(contactInfo, select);
                }
            });
        }
    }

    private void setCheckState(CommonListItemHolder contactInfo, boolean isSelect) {
        contactInfo.setLeftCheckImage(isSelect ? AppResources.drawable.common_select_check : AppResources.drawable.common_select_uncheck);
    }
}
