/*
 * Maps an adapter view type to a freshly inflated row holder: role rows get RoleViewHolder, simple
 * setting rows get SimpleSettingViewHolder, and any other type returns null. Layouts are inflated
 * from the application context with no parent view.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.alnedex.im.R;

public class ViewHolderTypes {

    public static class ViewTypes {
        public final static int TYPE_ROLE = 0;
        public final static int TYPE_SIMPLE;

        private static int sTypeCounter;

        static {
            sTypeCounter = TYPE_ROLE;
            sTypeCounter += 1;

            TYPE_SIMPLE = sTypeCounter;
            sTypeCounter += 1;
        }
    }

    public static BaseCommonViewHolder create(int viewType) {

        BaseCommonViewHolder viewHolder = null;

        if (viewType == ViewTypes.TYPE_SIMPLE) {
            View itemView = LayoutInflater.from(MelvenixApplication.getContext())
                    .inflate(R.layout.view_holder_simple_setting, null, false);
            viewHolder = new SimpleSettingViewHolder(itemView);
        } else if (viewType == ViewTypes.TYPE_ROLE) {
            View v = LayoutInflater.from(MelvenixApplication.getContext())
                    .inflate(R.layout.role_select_item, null, false);
            viewHolder = new RoleViewHolder(v);
        }

        return viewHolder;
    }

}
