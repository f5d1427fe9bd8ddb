/*
 * Stand-in for the MultiType library (yzj.multitype): a provider whose callers bind untyped
 * holders and items.
 */
package yzj.multitype;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseFragment extends ItemViewProvider<Object, RecyclerView.ViewHolder> {
}
