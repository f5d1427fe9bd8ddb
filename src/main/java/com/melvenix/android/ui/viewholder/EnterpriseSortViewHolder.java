/*
 * Holds the views of one app row in an enterprise app list and binds a PortalModel to its badges.
 * The constructor gives the root view a fixed id. It also finds the free and bout labels inside
 * the extra-info layout, and the auth text and icon inside the auth-type layout. bindModel hides
 * the extra layout, shows it again only when the free or bout flag is set, and picks the auth
 * label from authType.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

public class EnterpriseSortViewHolder extends RecyclerView.ViewHolder {

  public View rootView;
  public LinearLayout appItemLayout;
  public ImageView deleteIcon;
  public ImageView logoIcon;
  public TextView nameText;
  public LinearLayout labelLayout;
  public TextView addText;
  public ImageView dragIcon;
  public View bottomLine;
  public ImageView rightIcon;
  private View extraLayout;
  private View freeText;
  private View boutText;
  public View authTypeLayout;
  public TextView authTypeText;
  public ImageView authTypeIcon;

  public EnterpriseSortViewHolder(View itemView) {
    super(itemView);
    rootView = itemView;
    // Every row root receives this same fixed id.
    rootView.setId(R.id.item_view_id);
    appItemLayout = itemView.findViewById(R.id.app_center_list_item);
    deleteIcon = itemView.findViewById(R.id.delete_item);
    logoIcon = itemView.findViewById(R.id.app_center_list_item_logo);
    nameText = itemView.findViewById(R.id.app_center_list_item_tv_name);
    labelLayout = itemView.findViewById(R.id.app_center_list_item_label);
    addText = itemView.findViewById(R.id.app_center_list_item_tv_add);
    dragIcon = itemView.findViewById(R.id.drag_item);
    bottomLine = itemView.findViewById(R.id.bottom_line);
    rightIcon = itemView.findViewById(R.id.app_center_list_item_right_icon);
    extraLayout = itemView.findViewById(R.id.layout_app_extra);
    // These lookups search inside the extra and auth layouts, so those layouts must exist in the
    // inflated row or construction throws a NullPointerException.
    freeText = extraLayout.findViewById(R.id.tv_free);
    boutText = extraLayout.findViewById(R.id.tv_bout);
    authTypeLayout = itemView.findViewById(R.id.include_auth_type);
    authTypeText = authTypeLayout.findViewById(R.id.tv_auth_type);
    authTypeIcon = authTypeLayout.findViewById(R.id.iv_auth_type);
  }

  public void bindModel(PortalModel model) {
    if (model == null) {
      return;
    }
    // Hiding the extra layout first resets a recycled row; it reappears only if at least one flag
    // below is set. For example, FIsFree 1 with fIsBout false shows the layout with only the free
    // label.
    if (extraLayout.getVisibility() != View.GONE) {
      extraLayout.setVisibility(View.GONE);
    }
    if (model.FIsFree == 1) {
      if (extraLayout.getVisibility() != View.VISIBLE) {
        extraLayout.setVisibility(View.VISIBLE);
      }
      freeText.setVisibility(View.VISIBLE);
    } else {
      if (freeText.getVisibility() != View.GONE) {
        freeText.setVisibility(View.GONE);
      }
    }

    if (model.fIsBout) {
      if (extraLayout.getVisibility() != View.VISIBLE) {
        extraLayout.setVisibility(View.VISIBLE);
      }
      boutText.setVisibility(View.VISIBLE);
    } else {
      if (boutText.getVisibility() != View.GONE) {
        boutText.setVisibility(View.GONE);
      }
    }
    // authType 1 and authType 0 each show the layout with their own text and icon; any other value
    // hides it.
    if (model.authType == 1) {
      authTypeLayout.setVisibility(View.VISIBLE);
      authTypeText.setText(R.string.app_auth_official);
      authTypeIcon.setImageResource(R.drawable.app_authed_official);
    } else if (model.authType == 0) {
      authTypeLayout.setVisibility(View.VISIBLE);
      authTypeText.setText(R.string.app_auth_yzj);
      authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
    } else {
      authTypeLayout.setVisibility(View.GONE);
    }
  }

}
