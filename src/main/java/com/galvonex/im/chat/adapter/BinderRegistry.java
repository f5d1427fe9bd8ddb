/*
 * Maps item classes to view binders by an integer index, which ChatAdapter folds into RecyclerView
 * view types.
 */
package com.galvonex.im.chat.adapter;

public interface BinderRegistry {

    void register(Class<?> clazz, ChatViewBinder binder);

    int indexOfProvider(Class<?> clazz);

    ChatViewBinder getProvider(int viewType);

}
