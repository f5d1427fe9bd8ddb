/*
 * Binds a list of Group objects to list rows, each showing a group name and an avatar. getView
 * inflates a row only when no recycled view is offered, keeps its two child views in a holder
 * stored as the view's tag, and then fills the row from the group at that position. loadAvatar
 * picks the image source: the adjusted header URL for ordinary groups, a source-type icon for
 * virtual groups, and a fixed company drawable as placeholder for relation groups, before handing
 * everything to ImageLoader.
 */
package com.dornemex.eas.eclite.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.galvonex.im.group.GroupSourceType;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private List<Group> groups;
    private LayoutInflater mInflater;
    /**
     * Holds the holder of the row bound last; each getView call overwrites it and reads it only
     * within that call.
     */
    private ViewHolder2 currentHolder;

    public GroupListAdapter(List<Group> groups, Context context) {
        this.groups = groups;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so an id follows the row position, not the group, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.simple_group_list_adapter_view, null);
            currentHolder = new ViewHolder2(convertView);
            convertView.setTag(currentHolder);
        } else {
            // A recycled row already carries its holder as tag, so the child views are not looked
            // up again.
            currentHolder = (ViewHolder2) convertView.getTag();
        }
        Group group = groups.get(position);
        // A null entry leaves the recycled row showing whatever name and photo it had before.
        if (group != null) {
            loadAvatar(group, R.drawable.common_img_group, "", currentHolder.groupPhotoView);
            currentHolder.groupNameView.setText(group.groupName);
        }
        return convertView;
    }

    public void loadAvatar(Group group, int placeholder,
                           String name, ImageView imageView) {
        if (group == null) {
            return;
        }

        int placeholderTmp = placeholder;
        String avatarUrl;
        String nameTmp = name;
        avatarUrl = Group
                .getAdjustedAvatarUrl(group.headerUrl, group.groupType, group.tag);

        if (group.isInventGroup()) {
            // 虚拟组不加载头像地址，使用其自带图标
            avatarUrl = "";
            placeholderTmp = GroupSourceType.fromKey(group.groupId).getIconResId();
            nameTmp = "";
        }

        // This check runs after the virtual-group branch, so for a group that is both, the company
        // drawable replaces the source-type icon while the URL stays cleared.
        if (group.isRelationGroup()) {
            placeholderTmp = R.drawable.relation_company;
        }


        ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(), avatarUrl, imageView,
                placeholderTmp, false, nameTmp, 10,
                17,
                25);
    }

    class ViewHolder2 {

        TextView groupNameView;
        ImageView groupPhotoView;

        public ViewHolder2(View root) {
            groupNameView = (TextView) root.findViewById(R.id.tv_group_name);
            groupPhotoView = (ImageView) root.findViewById(R.id.iv_group_photo);
        }

    }
}
