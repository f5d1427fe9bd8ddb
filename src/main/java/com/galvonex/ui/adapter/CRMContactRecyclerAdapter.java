/*
 * Lists contacts for a RecyclerView, with an optional footer view after the last contact.
 * Positions below the contact count map to type 0 rows built from crm_contact_item; when a footer
 * is set, the last position maps to type 1 and wraps the footer view itself. Binding skips the
 * footer, fills the two text lines, sets the right-side control from the contact's status, and
 * forwards row and button clicks to ContactActionListener by position. The contact list is held by
 * reference and shared with the caller.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.domain.ContactItem;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

/*
 * 客户列表的RecyclerView的Adapter
 */
public class CRMContactRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * This must be non-null, since getItemCount and bindContact use it directly.
     */
    private List<ContactItem> contacts;
    private ContactActionListener actionListener;
    private View footerView;

    public CRMContactRecyclerAdapter(List<ContactItem> contacts, ContactActionListener actionListener) {
        this.contacts = contacts;
        this.actionListener = actionListener;
    }

    /**
     * This sends no change notification, so the caller has to refresh the adapter after swapping
     * the list.
     */
    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
    }

    /**
     * The footer takes the last position. With 5 contacts it sits at position 5, getItemCount
     * returns 6, and that index is what notifyItemInserted gets. Null removes the footer, and a
     * footer replacing another is reported as a change.
     */
    public void setFooterView(View footerView) {
        boolean hadFooter = this.footerView != null;
        this.footerView = footerView;
        if (footerView == null) {
            // The field is already cleared here, so getItemCount leaves out the footer; with 5
            // contacts it returns 5, which is the footer's old position.
            if (hadFooter) notifyItemRemoved(getItemCount());
        } else if (hadFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 contacts and a footer, position 5 is type 1 and positions 0 to 4 are type 0.
        if (footerView != null && position == (getItemCount() - 1)) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ContactViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_contact_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    public void bindContact(ContactViewHolder holder, final int position) {
        // A footer holder has no infoHolder because its constructor returns early, so binding must
        // stop here.
        if (getItemViewType(position) == 1) return;
        ContactItem contact = contacts.get(position);
        holder.infoHolder.setFirstLineText(contact.companyName);
        holder.infoHolder.setSecondLineText(String.format(ResourceUtils.getStringById(R.string.responsible_name), contact.responsiblePersonName));

        // Status 2 shows an enabled apply_focus button, status 3 a disabled apply_wait button on a
        // transparent background, and any other status only the arrow; each branch sets both
        // visibilities, so a recycled holder keeps no stale state.
        switch (contact.status) {
            case 2:
                holder.infoHolder.setRightArrowVisibility(View.GONE);
                holder.infoHolder.setRightButtonVisibility(View.VISIBLE);
                holder.infoHolder.setRightButtonText(ResourceUtils.getStringById(R.string.apply_focus));
                holder.infoHolder.setRightButtonEnabled(true);
                holder.infoHolder.setRightButtonClickable(true);
                holder.infoHolder.setRightButtonTextColor(ResourceUtils.getColor(R.color.fc6));
                holder.infoHolder.setRightButtonBackground(R.drawable.v10_btn2_selector);
                break;
            case 3:
                holder.infoHolder.setRightArrowVisibility(View.GONE);
                holder.infoHolder.setRightButtonVisibility(View.VISIBLE);
                holder.infoHolder.setRightButtonText(ResourceUtils.getStringById(R.string.apply_wait));
                holder.infoHolder.setRightButtonEnabled(false);
                holder.infoHolder.setRightButtonClickable(false);
                holder.infoHolder.setRightButtonTextColor(ResourceUtils.getColor(R.color.fc2));
                holder.infoHolder.setRightButtonBackground(R.drawable.transparent_background);
                break;
            default:
                holder.infoHolder.setRightButtonVisibility(View.GONE);
                holder.infoHolder.setRightArrowVisibility(View.VISIBLE);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and every bind replaces both listeners.
                actionListener.onContactClick(position);
            }
        });
        holder.infoHolder.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onButtonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot after the contacts, so 5 contacts give 6.
        if (footerView != null)
            return contacts.size() + 1;
        return contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        CommonListItemHolder infoHolder;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // Only the footer view skips the lookup, so its infoHolder stays null.
            if (itemView == footerView)
                return;
            CommonListItem item = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            infoHolder = item.getContactInfoHolder();
        }
    }

    /*
     * Contact列表项的响应事件接口，由引用该Adapter的类实现。
     */
    public interface ContactActionListener {
        void onContactClick(int position);

        void onButtonClick(int position);
    }
}
