/*
 * A plain holder that looks up an icon and a name text view in a given view once and exposes both
 * as public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;

public class ItemIconNameHolder {
  public ImageView icon;
  public TextView nameText;

  public ItemIconNameHolder(View view) {
    icon = view.findViewById(R.id.iv_img);
    nameText = view.findViewById(R.id.tv_mid_1st_name);
  }

}
