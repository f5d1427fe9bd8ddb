/*
 * Feeds a grid of PortalModel apps built from app_grid_item views. Each cell shows a logo and a
 * name; its delete mark shows only while editable is set. The mark's tag is the cell's PortalModel
 * and its click listener is the shared onDeleteClickListener, so one listener finds the app to
 * delete through the view's tag. setEditable, setPortalModels and setOnDeleteClickListener only
 * change fields; the grid redraws once the owner calls notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the edit grid: logo, name and, while editable, a delete mark whose tag is the app.
 * The list is kept by reference, so the owner's reordering shows on the next refresh.
 */
public class AppGridAdapter extends BaseAdapter {

    private final Context context;
    private List<PortalModel> portalModels;
    private boolean editable;
    private View.OnClickListener onDeleteClickListener;

    public AppGridAdapter(Context context, List<PortalModel> portalModels) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.portalModels = portalModels != null ? portalModels : new ArrayList<PortalModel>();
    }

    public void setPortalModels(List<PortalModel> portalModels) {
        // The new list replaces the old by reference; unlike the constructor, null is not turned
        // into an empty list here.
        this.portalModels = portalModels;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether the delete marks show. */
    public boolean isDelete() {
        return editable;
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    @Override
    public int getCount() {
        return portalModels.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < portalModels.size() ? portalModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        PortalModel model = portalModels.get(position);
        ImageLoader.loadImageDefault(context, model.getAppLogo(), (ImageView) view.findViewById(R.id.iv_app_logo), R.drawable.app_img_app_normal);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(model.getAppName());
        View delete = view.findViewById(R.id.iv_delete);
        // Set on every bind, because recycled cells may come from a time when editable was
        // different.
        delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The tag is rewritten on each bind, so a recycled cell's mark always points at the app it
        // now shows.
        delete.setTag(model);
        // Attached on each bind, so a listener set after the cells were first drawn reaches them
        // on the next refresh.
        delete.setOnClickListener(onDeleteClickListener);
        return view;
    }
}
