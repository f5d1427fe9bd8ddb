/*
 * Keeps item classes and their binders in two parallel lists so that one index identifies both.
 */
package com.galvonex.im.chat.adapter;

import android.util.Log;

import java.util.ArrayList;

public final class DefaultBinderRegistry implements BinderRegistry {

    private final String TAG = DefaultBinderRegistry.class.getSimpleName();
    private ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private ArrayList<ChatViewBinder> itemBinders = new ArrayList<>();

    @Override
    public void register(Class<?> clazz, ChatViewBinder binder) {
        // Registering a class again replaces its binder in place, keeping the old index so that
        // existing view types stay valid.
        if (!itemClasses.contains(clazz)) {
            itemClasses.add(clazz);
            itemBinders.add(binder);
        } else {
            int index = itemClasses.indexOf(clazz);
            itemBinders.set(index, binder);
            Log.w(TAG, "You have registered the "
                    + clazz.getSimpleName() + " type. It will override the original provider.");
        }
    }

    @Override
    public int indexOfProvider(Class<?> clazz) {
        // An exact class match wins; otherwise the first registered supertype in registration
        // order is used. With Base at index 0 and Sub at index 1, a subclass of Sub resolves to 0.
        int index = itemClasses.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isAssignableFrom(clazz))
                return i;
        }
        // Still negative here, meaning no registered class matched.
        return index;
    }

    @Override
    public ChatViewBinder getProvider(int index) {
        return itemBinders.get(index);
    }
}
