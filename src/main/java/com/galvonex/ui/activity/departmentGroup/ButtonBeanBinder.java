/*
 * Creates and fills list rows for ButtonBean items in a multitype RecyclerView adapter.
 * createButtonHolder inflates the row and caches its Button, and bindButton sets the label. A
 * click posts a new ButtonClickAction on the event bus. That event carries no data, so subscribers
 * cannot tell which button row was pressed.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.EventBusUtils;
import com.alnedex.im.R;

import yzj.multitype.ItemViewProvider;

/**
 * Binds ButtonBean rows only; onBindViewHolder and onCreateViewHolder cast to this binder's holder and model.
 */
public class ButtonBeanBinder extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindButton((ButtonViewHolder) holder, (ButtonBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createButtonHolder(inflater, parent);
    }

    @NonNull
    protected ButtonViewHolder createButtonHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Passes attachToRoot as false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_button_bean, parent, false);
        return new ButtonViewHolder(view);
    }

    protected void bindButton(@NonNull ButtonViewHolder holder,
                              @NonNull ButtonBean buttonBean) {
        holder.button.setText(buttonBean.getText());
        // The listener is set again on every bind because holders are recycled across items.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.post(new ButtonClickAction());
            }
        });
    }

    static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.button);
        }
    }
}
