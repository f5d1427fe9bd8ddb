/*
 * Header row for the organization view that shows the company photo, name and member count, and
 * holds a management button. onFinishInflate looks up the child views and hides the button, whose
 * click opens OrganStructureActivity in edit mode. notifyDataSetChanged then fetches the company
 * record for the current user's open_eid over the network and fills the views in the callback. The
 * views are assigned only in onFinishInflate, so notifyDataSetChanged must run after inflation.
 */
package com.galvonex.contact.navorg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindNetworkInfoByEidRequestNew;

/**
 * 组织结构header view
 *
 */

public class NavOrgHeaderBodyView extends LinearLayout {

    private ImageView photoView;
    private TextView nameView;
    private TextView countView;
    private Button manageButton;


    public NavOrgHeaderBodyView(Context context) {
        super(context);
    }

    public NavOrgHeaderBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavOrgHeaderBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Each call enqueues a new request, and the result is bound later, when the response arrives.
     */
    public void notifyDataSetChanged() {
        loadCompanyInfo();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoView = (ImageView) findViewById(R.id.iv_department_picture);
        nameView = (TextView) findViewById(R.id.tv_department_name);
        countView = (TextView) findViewById(R.id.tv_department_count);
        manageButton = (Button) findViewById(R.id.btn_to_navog_management);
        initManageButton();
    }

    private void initManageButton() {
        // Hidden at start; nothing in this class makes it visible again.
        manageButton.setVisibility(GONE);
        manageButton.setOnClickListener((v) -> openManagement(v));
    }

    private static void openManagement(View view) {
        // The click acts only when the view's context is an Activity; otherwise nothing is
        // started.
        if (view.getContext() != null && view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            Intent intent = new Intent();
            intent.putExtra("intent_is_editModel", true);
            intent.setClass(activity, OrganStructureActivity.class);
            activity.startActivity(intent);
        }
    }




    // 请求接口获取公司信息
    private void loadCompanyInfo() {
        FindNetworkInfoByEidRequestNew request = new FindNetworkInfoByEidRequestNew(new Response.ResponseCallback<CompanyContact>() {
            @Override
            protected void onSuccess(CompanyContact companyContact) {
                bindContact(companyContact);
            }

            protected void bindContact(CompanyContact companyContact) {
                // A null body on success leaves every view unchanged.
                if (companyContact != null) {
                    nameView.setText(companyContact.networkName);
                    ImageLoader.loadImageOptionalFade(
                            MelvenixApplication.getContext(),
                            companyContact.networkPhotoUrl,
                            photoView,
                            R.drawable.changeteam_tip_placeholder,
                            true
                    );
                    AppAdminChecker.saveNetworkPhotoUrl(companyContact.networkPhotoUrl);

                    if (StringUtils2.isEmpty(companyContact.usercount)) {
                        countView.setVisibility(View.INVISIBLE);
                    } else {
                        // The count is shown only for a parsable value of at least 1. "12" shows
                        // the formatted text with 12, and "0" or "-3" hide it. "abc" throws
                        // NumberFormatException, which is caught below and also hides it.
                        // INVISIBLE keeps the view's space in the layout.
                        try {
                            Integer usercount = Integer.parseInt(companyContact.usercount);
                            if (usercount >= 1) {
                                countView.setVisibility(View.VISIBLE);
                                countView.setText(ResourceUtils.formatString(R.string.navorg_person_count, usercount));
                            } else {
                                countView.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            countView.setVisibility(View.INVISIBLE);
                        }
                    }
                    ///根据是否有权限,恢复标题的人数的原始开关
                    if (!companyContact.allowMemberCount && !Me.get().isAdmin()) {
                        // This check runs after the parsing, so it overrides a visible count:
                        // without allowMemberCount the count stays hidden for everyone except
                        // admins.
                        countView.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            protected void onFail(NetworkException e) {
                String message = ResourceUtils.getString(R.string.navorg_error_load_companyInfo);
                // The server's error text replaces the generic string whenever it is non-empty.
                if (!StringUtils2.isEmpty(e.getErrorMessage())) {
                    message = e.getErrorMessage();
                }
                SafeToast.showShortToast(MelvenixApplication.getContext(), message);
            }
        });
        // The request is keyed by the signed-in user's open_eid and runs asynchronously through
        // the shared NetManager queue.
        request.eid = Me.get().open_eid;
        NetManager.getInstance().enqueue(request);

    }


}
