/*
 * Binds one selectable row of the shared org layout: a name from getName, a count that is filled
 * in and then hidden, and a check image. Subclasses hold the checked state; this class only reads
 * it through isChecked and reports changes. When the delegate is enabled, a tap on the check image
 * flips the state read from isChecked, redraws the image and calls onCheckChanged. A tap on the
 * whole row goes through the throttled stream to onCheckClick and changes nothing itself. When the
 * delegate is disabled, the image shows the disabled drawable and gets no toggle listener.
 */
package com.galvonex.ecosystem.ui.common;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.shared.res.AppResources;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 生态圈商务圈公用选择item delegate
 *
 */
public abstract class BaseSpaceSelectDelegate<D extends AbsSpaceItemView> implements ItemViewDelegate<AbsSpaceItemView> {

    /**
     * Fixed at construction. When true, onCheckClick always receives checked as true, whatever
     * isChecked returns.
     */
    private boolean disabled;

    public BaseSpaceSelectDelegate(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public final int getItemViewLayoutId() {
        return AppResources.layout.eco_item_space_org;
    }

    @Override
    public void convert(final ViewHolder holder, final AbsSpaceItemView item, final int position) {
        // getCount is still called on every bind, even though the count view is hidden right after
        // its text is set.
        holder
                .setText(AppResources.id.eco_item_space_org_name, getName((D) item))
                .setText(AppResources.id.eco_item_space_org_count, String.valueOf(getCount((D) item)))
                .setVisible(AppResources.id.eco_item_space_org_count, false);
        // Row taps go through a 500 ms throttle on the main thread before onCheckClick runs.
        RxView
                .clicks(holder.getConvertView())
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCheckClick(holder.getAdapterPosition(), (D) item, disabled || isChecked((D) item));
                    }
                });
        if (disabled) {
            holder.setImageResource(AppResources.id.eco_item_space_org_check, AppResources.drawable.common_btn_check_disable);
        } else {
            setCheckState(holder, isChecked((D) item));
            holder.getView(AppResources.id.eco_item_space_org_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from isChecked at tap time and is not stored in the row.
                    // The subclass must record it in onCheckChanged, or the next tap computes the
                    // same value again.
                    boolean select = !isChecked((D) item);
                    setCheckState(holder, select);
                    onCheckChanged(holder.getAdapterPosition(), (D) item, select);
                }
            });
        }
    }

    public abstract int getCount(D item);
    public abstract String getName(D item);
    public abstract boolean isChecked(D item);
    public abstract void onCheckChanged(int position, D item, boolean checked);
    public abstract void onCheckClick(int position, D item, boolean checked);
    protected void setCheckState(ViewHolder holder, boolean check) {
        holder.setImageResource(AppResources.id.eco_item_space_org_check, check ? AppResources.drawable.common_select_check : AppResources.drawable.common_select_uncheck);
    }

}
