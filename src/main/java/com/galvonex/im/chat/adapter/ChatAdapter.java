/*
 * Drives a RecyclerView of RecMessageItem messages, picking a ChatViewBinder for each item by its
 * class through a BinderRegistry and folding the message's side into the view type.
 * getItemViewType looks up the binder index and shifts it by 1000 for left or right messages.
 * getProvider undoes that shift and records the side on the binder as direction. Both view holder
 * creation and binding go through getProvider. Binders share one lazily created LayoutInflater and
 * the adapter's ChatDataStore, and get a reference back to the adapter when they create a view
 * holder.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ChatDataStore;

import java.util.List;

import yzj.multitype.ItemFlattener;
import yzj.multitype.ProviderNotFoundException;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BinderRegistry, ItemFlattener {

    /**
     * Registered binder indexes must stay below 1000, or a centred index such as 1000 would decode
     * as a right-side type in getProvider.
     */
    private final int viewTypeOffset = 1000;
    protected LayoutInflater inflater;
    protected List<RecMessageItem> items;
    private BinderRegistry binderRegistry;
    private ItemFlattener classifier;

    /**
     * Starts as an empty store and can be swapped by setDataStore; every full bind passes the
     * current store to the binder.
     */
    private ChatDataStore dataStore = new ChatDataStore();

    public void setDataStore(ChatDataStore dataStore){
        this.dataStore = dataStore;
    }

    public ChatAdapter(List<RecMessageItem> items) {
        this(items, new DefaultBinderRegistry(), null);
    }

    public ChatAdapter(List<RecMessageItem> items, BinderRegistry registry, ItemFlattener defaultClassifier) {
        this.items = items;
        this.binderRegistry = registry;

        // defaultClassifier 不被使用, 始终只接受 RecMessageItem
        this.classifier = new ItemFlattener() {
            @Override
            public Class flattenClass(Object item) {
                return item instanceof RecMessageItem
                        ? item.getClass()
                        : null;
            }

            @Override
            public Object flattenItem(Object item) {
                return item instanceof RecMessageItem
                        ? item
                        : null;
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        RecMessageItem item = items.get(position);
        // Throws ProviderNotFoundException if no binder matches the item's class, so every message
        // class shown must be registered first.
        int viewType = indexOfProvider(classOf(item));
        // Example with binder index 3: a middle item gives 3, a left item 3 - 1000 = -997, and a
        // right item 3 + 1000 = 1003.
        if (item.isMiddle) {
            return viewType ;
        } else if (item.isLeftShow()) {
            viewType -= viewTypeOffset;
        } else {
            viewType += viewTypeOffset;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        // direction is read right after lookup because getProvider overwrites it on a binder
        // instance shared by all three sides of one class.
        ChatViewBinder binder = getProvider(viewType);
        // Sets the back reference that ChatViewBinder.getChatAdapter returns; before the first
        // view holder is created it is null.
        binder.adapter = this;
        return binder.createViewHolder(inflater, parent, binder.direction);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            RecMessageItem item = items.get(position);
            if (item == null) return;
            // Only the first payload is handled; later payloads in the same list are ignored, and
            // a null first payload binds nothing.
            Object payload = payloads.get(0);
            if (payload!= null){
                getProvider(getItemViewType(position)).bindPayload(holder, item, position, payload);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecMessageItem item = items.get(position);
        // Partial payload binds skip the data store, while this full bind passes the flattened
        // item together with dataStore.
        getProvider(getItemViewType(position)).bindViewHolder(holder, toItem(item), dataStore);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void register(Class<?> clazz, ChatViewBinder binder) {
        binderRegistry.register(clazz, binder);
    }

    @Override
    public int indexOfProvider(Class<?> clazz) throws ProviderNotFoundException {
        int index = binderRegistry.indexOfProvider(clazz);
        // The registry signals no match with a negative index, which is turned into an exception
        // here instead of being used as a view type.
        if (index < 0) throw new ProviderNotFoundException(clazz);
        return index;
    }

    Class classOf(Object item) {
        // Falls back to the adapter's own identity flattening only when classifier is null.
        return classifier != null ? classifier.flattenClass(item) : flattenClass(item);
    }

    Object toItem(Object item) {
        return classifier != null ? classifier.flattenItem(item) : flattenItem(item);
    }

    @Override
    public Class flattenClass(Object item){
        return item.getClass();
    }

    @Override
    public Object flattenItem(Object item){
        return item;
    }

    /**
     * viewType >= 1000 表示右侧, < 0 表示左侧, 其余为居中
     */
    @Override
    public ChatViewBinder getProvider(int viewType) {
        int direction;
        // Decodes the value from getItemViewType: 1003 gives direction 1 and index 3, -997 gives
        // direction -1 and index 3, and 3 stays index 3 with direction 0.
        if (viewType >= viewTypeOffset) {
            direction = 1;
            viewType -= viewTypeOffset;
        } else if (viewType < 0) {
            direction = -1;
            viewType += viewTypeOffset;
        } else {
            direction = 0;
        }
        ChatViewBinder binder = binderRegistry.getProvider(viewType);
        binder.direction = direction;
        return binder;
    }

    public RecMessageItem getItemAt(int position) {
        // A negative position or a null list yields null; any other position goes straight to the
        // list.
        return position >= 0 && items != null ? items.get(position) : null;
    }

}
