/*
 * Stand-in for the MultiType library (yzj.multitype), which no registry serves: a small working
 * replacement written from the app's callers. Each item class is registered with a provider; the
 * view type of a row is the index of its provider (the item's own class first, then the nearest
 * registered supertype).
 */
package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemFlattener {

    protected List<?> items;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewProvider> providers = new ArrayList<>();
    private LayoutInflater inflater;

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    public void register(Class<?> clazz, ItemViewProvider provider) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            classes.add(clazz);
            providers.add(provider);
        }
    }

    /**
     * Takes the types registered for every adapter; nothing registers types globally here, so
     * each adapter keeps only its own registrations.
     */
    public void applyGlobalMultiTypePool() {
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public int indexOfProvider(Class<?> clazz) throws ProviderNotFoundException {
        int index = classes.indexOf(clazz);
        if (index >= 0) return index;
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) return i;
        }
        throw new ProviderNotFoundException(clazz);
    }

    public ItemViewProvider getProviderByIndex(int index) {
        return providers.get(index);
    }

    @Override
    public Class flattenClass(Object item) {
        return item.getClass();
    }

    @Override
    public Object flattenItem(Object item) {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return indexOfProvider(flattenClass(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        return providers.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        providers.get(holder.getItemViewType()).onBindViewHolder(holder, flattenItem(item));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
