/*
 * Shows a dialog with a vertical list of two fixed app entries, built locally and handed to an
 * AppExperienceRedPacketAdapter, plus a close icon and a get button. Both controls do the same
 * thing: they notify an optional CloseListener and then dismiss the dialog.
 */
package com.melvenix.android.ui.view2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.adapter.app.AppExperienceRedPacketAdapter;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AppExperienceRedPacketDialog extends HookDialogFragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private TextView getButton;
    private View mClose;
    private CloseListener closeListener;
    private AppExperienceRedPacketAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here, and the adapter must exist before initView fills it.
        View rootView = inflater.inflate(R.layout.fag_app_experience_red_packet, container);
        mClose = rootView.findViewById(R.id.iv_close);
        getButton =  rootView.findViewById(R.id.tv_get);
        recyclerView = rootView.findViewById(R.id.rv_app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        adapter = new AppExperienceRedPacketAdapter();
        recyclerView.setAdapter(adapter);
        initView();
        mClose.setOnClickListener(this);
        getButton.setOnClickListener(this);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return rootView;
    }


    /**
     * Builds both entries from localized strings. Each profile string wraps the minute count, 100
     * or 1000, in a font tag that colours it, placed between the monthly text and the call-time
     * text.
     */
    private void initView() {
        List<PortalModel> list = new ArrayList<>();
        PortalModel portalModel = new PortalModel();
        portalModel.setAppName(ResourceUtils.getStringById(R.string.light_app_4));
        portalModel.setAppLogo("http://www.portal.example/mcloud/download.action?filename=10257.png&type=1&t=1478487529000_3039");
        portalModel.FProfile =  ResourceUtils.getStringById(R.string.free_permonth)+ "<font color=\"#F35959\">"+ 100 + ResourceUtils.getStringById(R.string.minute) +"</font>" + ResourceUtils.getStringById(R.string.call_time);
        list.add(portalModel);

        portalModel = new PortalModel();
        portalModel.setAppName(ResourceUtils.getStringById(R.string.light_app_5));
        portalModel.setAppLogo("http://wwww.portal.example/mcloud/download.action?filename=101091433.png&type=1&t=1473157487000_4587");
        portalModel.FProfile = ResourceUtils.getStringById(R.string.free_permonth)+ "<font color=\"#F35959\">"+ 1000 + ResourceUtils.getStringById(R.string.minute) +"</font>" + ResourceUtils.getStringById(R.string.call_time);
        list.add(portalModel);
        // The list is handed over in full and the adapter is told to redraw everything.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public interface CloseListener{
        void onClose();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The close icon and the get button share one path: notify the listener if one is set,
        // then dismiss.
        if (i == R.id.iv_close || i == R.id.tv_get) {
            if(closeListener != null){
                closeListener.onClose();
            }
            dismiss();

        }
    }
}
