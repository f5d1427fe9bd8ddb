/*
 * Binds one row of the user info list from an XTUserInfoCommonItem and sends taps on it to a
 * CommonItemListener. Binding sets text, colour, icons and the visibility of arrow, dot and
 * divider. A phone contact whose value contains "****" counts as masked and gets a right icon.
 * onRowClick tests the cases in a fixed order, so a row that matches several reaches only the
 * first. With no listener set, every tap on row, icon or dot is dropped.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;

import yzj.multitype.BaseFragment;

/**
 * Binds an XTUserInfoCommonItem row (title, value, icons, arrow, dot, divider) of the user info
 * page. A tap goes to the listener by what the row holds: the remark and station rows by their
 * title, e-mail and masked phone rows by their contact type, every other row by its item type.
 */
public class XTUserInfoCommonViewProvider extends BaseFragment {

    public enum CommonItemType {
        Default, ColleagueCircle, CardPic, CrmCompany, LoginContact, OtherContact
    }

    public interface CommonItemListener {
        void onItemClick(CommonItemType itemType);

        void onCrmCompanyMove();

        void onPhoneMaskToggle(boolean isAutoCall);

        void onRemarksClick(String remark);

        void onStationClick();

        void onEmailClick(String emailAddress);
    }

    private Context context;
    private CommonItemListener listener;

    public XTUserInfoCommonViewProvider(Context context) {
        this.context = context;
    }

    public void setListener(CommonItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CommonViewHolder(inflater.inflate(R.layout.xtuserinfo_common_item_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        bindCommon((CommonViewHolder) viewHolder, (XTUserInfoCommonItem) info);
    }

    protected void bindCommon(CommonViewHolder holder, final XTUserInfoCommonItem item) {
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // Multi-line items wrap; all others are held to a single line.
        holder.subtitle.setSingleLine(!item.isMultiLine());
        // Callers hand the value's colour resource in through setMaxLines.
        holder.subtitle.setTextColor(ContextCompat.getColor(context, item.getMaxLines() != -1 ? item.getMaxLines() : R.color.fc1));
        // A drawable wins over a resource id; with neither, the left icon is hidden below.
        if (item.getLeftIcon() != null) {
            holder.leftIcon.setImageDrawable(item.getLeftIcon());
        } else if (item.getIconResId() != -1) {
            holder.leftIcon.setImageResource(item.getIconResId());
        }
        // Shown when either source is set, with -1 marking no resource.
        holder.leftIcon.setVisibility(item.getLeftIcon() != null || item.getIconResId() != -1 ? View.VISIBLE : View.GONE);
        if (item.getRightIcon() != null) {
            holder.rightIcon.setImageDrawable(item.getRightIcon());
        } else if (isMaskedPhone(item)) {
            holder.rightIcon.setImageResource(android.R.drawable.ic_menu_view);
        }
        holder.rightIcon.setVisibility(item.getRightIcon() != null || isMaskedPhone(item) ? View.VISIBLE : View.GONE);
        holder.arrow.setVisibility(item.isArrowVisible() ? View.VISIBLE : View.GONE);
        holder.dot.setVisibility(item.isDotVisible() ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);

        // Listeners are set anew on each bind so a recycled row acts on its current item.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(item);
            }
        });
        // The eye beside a masked number only reveals it; a tap on the row reveals and dials.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isMaskedPhone(item)) {
                    listener.onPhoneMaskToggle(false);
                } else {
                    onRowClick(item);
                }
            }
        });
        holder.dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot reports onCrmCompanyMove whatever the row's item type.
                if (listener != null) {
                    listener.onCrmCompanyMove();
                }
            }
        });
    }

    private void onRowClick(XTUserInfoCommonItem item) {
        if (listener == null) {
            return;
        }
        LoginContact contact = item.getContact();
        // Titles are matched against localized strings, so a remark or station row is recognised
        // only when its title is exactly that resource text. These checks run before the contact
        // tests.
        if (TextUtils.equals(item.getTitle(), context.getString(R.string.user_info_remarks))) {
            listener.onRemarksClick(item.getSubtitle());
        } else if (TextUtils.equals(item.getTitle(), context.getString(R.string.user_info_station))) {
            listener.onStationClick();
        } else if (isMaskedPhone(item)) {
            // True marks the row-tap path, as against the eye icon's false; masked phones are
            // tested before e-mail.
            listener.onPhoneMaskToggle(true);
        } else if (contact != null && "E".equals(contact.type) && !TextUtils.isEmpty(contact.value)) {
            listener.onEmailClick(contact.value);
        } else if (item.isClickable() || item.getItemType() != CommonItemType.Default) {
            listener.onItemClick(item.getItemType());
        }
    }

    private static boolean isMaskedPhone(XTUserInfoCommonItem item) {
        LoginContact contact = item.getContact();
        // A "P" contact valued "123****789" counts as masked; the same number written in full, or
        // a "P" contact with a null value, does not.
        return contact != null && "P".equals(contact.type) && contact.value != null && contact.value.contains("****");
    }

    /**
     * Looks up each child view once per inflated row, so binding needs no repeated findViewById.
     */
    public class CommonViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView leftIcon;
        TextView title;
        TextView subtitle;
        View dot;
        ImageView rightIcon;
        View arrow;
        View divider;

        public CommonViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.common_item_root);
            leftIcon = itemView.findViewById(R.id.common_left_icon);
            title = itemView.findViewById(R.id.common_title);
            subtitle = itemView.findViewById(R.id.common_subtitle);
            dot = itemView.findViewById(R.id.common_dot);
            rightIcon = itemView.findViewById(R.id.common_right_icon);
            arrow = itemView.findViewById(R.id.common_arrow);
            divider = itemView.findViewById(R.id.common_divider);
        }
    }
}
