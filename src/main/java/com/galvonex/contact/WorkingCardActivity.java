/*
 * Shows the current user's working card, first from the locally held profile and then refreshed
 * from the server. onCreate inflates the layout and calls initViews. initViews fills name,
 * company, job and department (or a no-department tip) and the verified icon, scales the layout,
 * loads the photo and starts loadPersonInfo. A successful reply with a job number reveals the
 * employee number, updates the department and stores it in account preferences. A failed request
 * leaves the local values in place.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.utils.ViewScaler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WorkingCardActivity extends SwipeBackActivity {
    private ViewGroup rootLayout;
    private ImageView photoView;
    private TextView nameView;
    private TextView companyNoView;
    private TextView departmentView;
    private ImageView companyIconView;
    private TextView companyNameView;
    private View noDepTipsView;
    private TextView jobView;
    private View vipIconView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_working_card);
        initActionBar(this);
        initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setActionBarBackgroundDrawableId(R.color.fc6);
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }
    private void initViews(){
        noDepTipsView = findViewById(R.id.no_dep_tips);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        nameView = (TextView) findViewById(R.id.tv_mid_1st_name);
        companyNoView = (TextView) findViewById(R.id.tv_company_no);
        departmentView = (TextView) findViewById(R.id.tv_department);
        jobView = (TextView) findViewById(R.id.tv_job);
        rootLayout = (ViewGroup) findViewById(R.id.root_rl);
        companyIconView = (ImageView) findViewById(R.id.iv_mid_3rd_company_icon);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        vipIconView=findViewById(R.id.iv_vip_icon);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A non-empty job title or a non-empty department shows both rows, so one of them may
        // display empty text. Only when both are empty does the tip appear.
        if( (Me.get().jobTitle!=null&&!StringUtils2.isEmpty(Me.get().jobTitle))||
                (Me.get().department!=null&&!StringUtils2.isEmpty(Me.get().department))){
            setDepartmentVisible(false);
            jobView.setText(Me.get().jobTitle);
            departmentView.setText(Me.get().department);
        }else{
            setDepartmentVisible(true);
        }
        companyNameView.setText(Me.get().getCurrentCompanyName());
        nameView.setText(Me.get().name);
        if(EmpSettings.getInstance().isEnterVerified()){
            vipIconView.setVisibility(View.VISIBLE);
        }else{
            vipIconView.setVisibility(View.GONE);
        }
        // Runs after the texts are set, so the scaling applies to the filled views.
        ViewScaler.scaleChildren(this, rootLayout, 667);
        // The photo URL gets a size parameter added, and the default avatar is used while it loads
        // or if it fails.
        String url=ImageLoader.appendSpecParam(Me.get().photoUrl,640);
        ImageLoader.loadImageWithFade(MelvenixApplication.getContext(), url, photoView , R.drawable.message_img_touxiang_normal , 200);
        loadPersonInfo();
    }

    /**
     * true means there is no department information: the job and department rows are hidden and
     * the tip is shown.
     */
    public void setDepartmentVisible(boolean state){
        jobView.setVisibility(state?View.GONE:View.VISIBLE);
        departmentView.setVisibility(state?View.GONE:View.VISIBLE);
        noDepTipsView.setVisibility(state?View.VISIBLE:View.GONE);
    }
    public void loadPersonInfo() {
        // Asks for a single person, the current user, whose id is sent as a JSON array string
        // together with the open token.
        List<String> pids=new ArrayList<>();
        pids.add(Me.get().id);
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> data) {
                if(data.size()==0){
                    return;
                }
                PersonInfo personInfo=data.get(0);
                // Without a job number the whole reply is ignored, including its department.
                if(StringUtils2.isEmpty(personInfo.jobNo))
                    return;
                // A job number forces the job and department rows visible even if the local
                // profile had neither. jobView keeps its local text, since only the department is
                // taken from the reply.
                setDepartmentVisible(false);
                companyNoView.setVisibility(View.VISIBLE);
                companyNoView.setText(String.format(getString(R.string.company_no), personInfo.jobNo.toString()));
                if (personInfo.department != null) {
                    departmentView.setText(personInfo.department.toString());
                    // Caches the fetched department under "xt_me_department" in account
                    // preferences.
                    EmpAccountManager.getInstance().putStringValue("xt_me_department", personInfo.department.toString());
                }

            }

            // Failure is silent, and the card keeps what initViews displayed.
            @Override
            protected void onFail(NetworkException error) {

            }
        });
        JSONArray array=new JSONArray(pids);
        request.setParams(EmpAccountManager.getInstance().getOpenToken(),array.toString());
        NetManager.getInstance().enqueue(request);
    }
}
