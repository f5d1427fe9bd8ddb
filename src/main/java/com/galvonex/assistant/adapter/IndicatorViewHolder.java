/*
 * Holds the single image view of an indicator row, looked up once at creation so binding can color
 * it directly.
 */
package com.galvonex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class IndicatorViewHolder extends RecyclerView.ViewHolder  {
    ImageView indicatorView;

    IndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorView = itemView.findViewById(R.id.iv_indicator);
    }
}
