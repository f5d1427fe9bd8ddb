/*
 * Renders a list of LightAppBrand entries. Each row shows a logo loaded from logoPath with
 * app_img_app_normal as the default image, the brand name, and a note line that is hidden when the
 * note is empty. Row widgets are looked up once and cached in the view's tag. getView drops
 * recycled views whose root id is not the category row before it hands over to the base adapter.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.alnedex.im.R;

public class AppCategoryAdapter extends CommonListAdapter<LightAppBrand> {

    public AppCategoryAdapter(Activity activity) {
        super(activity, R.layout.fag_app_category_list_item);
    }

    @Override
    protected void bindItem(LightAppBrand item, View view, int position) {

        // A view without a tag gets a holder created and stored here, so later binds of the same
        // view skip the findViewById lookups.
        AppCategoryViewHolder viewHolder = (AppCategoryViewHolder) view.getTag();

        if (viewHolder == null) {
            viewHolder = new AppCategoryViewHolder(view);
            view.setTag(viewHolder);
        }

        ImageLoader.loadImageDefault(context, item.logoPath, viewHolder.logoView, R.drawable.app_img_app_normal);
        viewHolder.nameView.setText(item.brandName);

        // Visibility is set on both branches because a recycled row keeps the visibility left by
        // the item it showed before.
        if (StringUtils3.isEmpty(item.note)) {
            viewHolder.detailView.setVisibility(View.GONE);
        } else {
            viewHolder.detailView.setVisibility(View.VISIBLE);
            viewHolder.detailView.setText(item.note);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view whose root id differs came from another layout and lacks the category
        // row widgets, so it is replaced by null before the base call.
        if (convertView != null && convertView.getId() != R.id.app_category_list_item) {
            convertView = null;
        }

        return super.getView(position, convertView, parent);
    }

    private class AppCategoryViewHolder {

        public ImageView logoView;

        public TextView nameView;

        public TextView detailView;

        public AppCategoryViewHolder(View view) {
            this.logoView = (ImageView) view.findViewById(R.id.app_category_list_item_logo);
            this.nameView = (TextView) view.findViewById(R.id.app_category_list_item_tv_name);
            this.detailView = (TextView) view.findViewById(R.id.app_category_list_item_tv_detail);
        }
    }
}
