/*
 * Binds the managers section. Each AdminSectionViewItem row hosts a nested horizontal RecyclerView
 * whose cells come from one OrganStructManagerAdapter, created on first bind and reused
 * afterwards.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.AdminSectionViewItem;

import yzj.multitype.BaseFragment;

public class OrganStructManagersProvider extends BaseFragment {
	
	/**
	 * Created lazily and then kept for the provider's lifetime; each bind swaps in the row's
	 * manager list.
	 */
	OrganStructManagerAdapter adapter;
	private Context context;
	
	public OrganStructManagersProvider(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
		bindManagers((ManagersViewHolder) holder, (AdminSectionViewItem) item);
	}
	
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		return createViewHolder(inflater, parent);
	}
	
	protected ManagersViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.act_organstruct_managers, parent, false);
		return new ManagersViewHolder(itemView);
	}
	
	protected void bindManagers(ManagersViewHolder holder, AdminSectionViewItem item) {
		if(adapter == null){
			adapter = new OrganStructManagerAdapter(item.getManagers(), context);
		}
		// The adapter is attached on every bind because a freshly created holder's RecyclerView
		// has none yet.
		holder.recyclerView.setAdapter(adapter);
		adapter.setManagers(item.getManagers());
	}
	
	class ManagersViewHolder extends RecyclerView.ViewHolder {
		
		RecyclerView recyclerView;
		
		public ManagersViewHolder(View itemView) {
			super(itemView);
			recyclerView = itemView.findViewById(R.id.mManagersRecyclerView);

			// The layout manager is set once per holder, using the provider's context, to lay
			// managers out in a single horizontal row.
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(linearLayoutManager);
		}
	}
}
