/*
 * Turns the caller's list of picked phone contacts into avatar images, one per entry, and counts a
 * null list as empty. Each cell is a 36dp-tall image with 4dp of padding on the left and right. It
 * is created once, reused, and its picture is reloaded from the contact's photo url on every bind.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;

import java.util.List;

/**
 * The row of phone contacts picked so far, as avatars. It shows the caller's list itself, so the
 * caller notifies it after changing that list.
 */
public class SelectedPersonAdapter extends BaseAdapter {

    private static final int AVATAR_DP = 36;
    private static final int MARGIN_DP = 4;

    private final Context context;
    private final List<PhonePeople> people;

    public SelectedPersonAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
    }

    @Override
    public int getCount() {
        // A null list is treated as holding no people.
        return people == null ? 0 : people.size();
    }

    @Override
    public PhonePeople getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar;
        if (convertView instanceof ImageView) {
            avatar = (ImageView) convertView;
        } else {
            avatar = new ImageView(context);
            int size = DensityUtils.dip2px(context, AVATAR_DP);
            int margin = DensityUtils.dip2px(context, MARGIN_DP);
            // The width includes both margins, applied below as padding, so the visible avatar
            // stays 36dp wide: at density 2 the cell is 72+16=88px wide and 72px tall.
            avatar.setLayoutParams(new AbsListView.LayoutParams(size + margin * 2, size));
            avatar.setPadding(margin, 0, margin, 0);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for reused views too, replacing the previous contact's picture.
        ImageLoader.loadAvatar(context, getItem(position).photourl, avatar);
        return avatar;
    }
}
