/*
 * Base for row holders fed untyped items: bind casts the item to the holder's Data type and passes
 * it to the subclass's bindItem, or logs a warning when the item is null or of another type.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.log.Logger2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCommonViewHolder<Data> extends RecyclerView.ViewHolder {

    protected BaseCommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public void bind(Object item, int position) {
        Data data = castData(item);
        if (data != null) {
            bindItem(data, position);
        } else {
            Logger2.warn("BaseCommonViewHolder", getClass().getSimpleName() + "  convert error!");
        }
    }

    private Data castData(Object o) {
        if (o == null) {
            return null;
        }
        Data target = null;
        // The type comes from the direct superclass declaration, e.g.
        // BaseCommonViewHolder<CheckableItem> for RoleViewHolder; a type variable, a parameterized
        // Data type or a subclass one level further down gives no Class, so every item casts to
        // null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] types = pt.getActualTypeArguments();
            if (types != null && types.length > 0) {
                Type t = types[0];
                if (t instanceof Class) {
                    if (((Class) t).isInstance(o)) {
                        target = (Data) o;
                    }
                }
            }
        }

        return target;
    }

    public abstract void bindItem(Data item, int position);
}
