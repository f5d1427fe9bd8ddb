/*
 * Supplies one avatar view per picked person to a list-style widget, reading straight from the
 * list the caller passed in. getView reuses an ImageView when the widget hands one back, otherwise
 * builds one sized from the dp constants below, and then asks ImageLoader to load that person's
 * photo into it.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;

import java.util.List;

/**
 * The row of people picked so far, as avatars. It shows the caller's list itself, so the caller
 * notifies it after changing that list.
 */
public class PersonSelectedAdapter extends BaseAdapter {

    private static final int AVATAR_DP = 36;
    /**
     * Added on both sides of the cell width and applied as left and right padding, so the picture
     * keeps AVATAR_DP of width: with 36 and 4 the cell is 44 dp wide and 36 dp tall.
     */
    private static final int MARGIN_DP = 4;

    private final Context context;
    private final List<PersonDetail> persons;

    public PersonSelectedAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the widget asks for no rows.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public PersonDetail getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than people when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar;
        // Only an ImageView from an earlier call is reused; any other view is ignored and a fresh
        // one is built.
        if (convertView instanceof ImageView) {
            avatar = (ImageView) convertView;
        } else {
            avatar = new ImageView(context);
            int size = DensityUtils.dip2px(context, AVATAR_DP);
            int margin = DensityUtils.dip2px(context, MARGIN_DP);
            avatar.setLayoutParams(new AbsListView.LayoutParams(size + margin * 2, size));
            avatar.setPadding(margin, 0, margin, 0);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        PersonDetail person = getItem(position);
        // The photo is loaded on every bind, reused views included, so a recycled avatar is
        // pointed at the new person's picture.
        ImageLoader.loadAvatar(context, ImageLoader.appendSpec(person.photoUrl, 180), avatar);
        return avatar;
    }
}
