/*
 * Shows up to three recommended people fetched from the network, then sends the user on to another
 * screen after a confirmation dialog. onCreate reads two boolean flags from the launching intent,
 * binds the views and enqueues the request, and the success callback fills one fixed slot per list
 * index. The flags read at launch decide which screen the dialog's confirm handler opens, and the
 * activity finishes itself a second after that screen starts.
 */
package com.galvonex.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;
import com.galvonex.contact.request.GetFamousExtUserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.ConfirmDialogUtils;

import java.util.List;

/*
 * 推荐知名用户
 * */
public class RecommendFamousUsersActivity extends SwipeBackActivity {

    /**
     * Three parallel groups of views form three fixed slots; slot n is filled from element n-1 of
     * the fetched list by bindPersonView.
     */
    private ImageView photo1, photo2, photo3;
    private TextView name1, name2, name3;
    private TextView jobTitle1, jobTitle2, jobTitle3;
    private TextView company1, company2, company3;
    private TextView nextButton;
    /**
     * Set only from the launching intent; when true it takes priority over fromExtPerson in the
     * confirm handler.
     */
    private boolean fromColleagueFragment = false;//intent_from_xtcolleaguef_fragment
    private boolean fromExtPerson = false;//intent_from_contact_extperson

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend_famoususers);
        initActionBar(this);
        // The flags must be read before the next button can be tapped, because the dialog handler
        // branches on them.
        initIntentData();
        // Views are bound before the request is enqueued because the success callback writes
        // straight into these fields.
        initViews();
        loadFamousUsers();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_recommend_famous_title);
    }

    private void initIntentData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            fromColleagueFragment = intent.getBooleanExtra("intent_from_xtcolleaguef_fragment", false);
            fromExtPerson = intent.getBooleanExtra("intent_from_contact_extperson", false);
        }
    }

    private void initViews() {
        photo1 = (ImageView) findViewById(R.id.iv_famous_photo1);
        photo2 = (ImageView) findViewById(R.id.iv_famous_photo2);
        photo3 = (ImageView) findViewById(R.id.iv_famous_photo3);
        name1 = (TextView) findViewById(R.id.tv_famous_name1);
        name2 = (TextView) findViewById(R.id.tv_famous_name2);
        name3 = (TextView) findViewById(R.id.tv_famous_name3);
        jobTitle1 = (TextView) findViewById(R.id.tv_famous_jobtitle1);
        jobTitle2 = (TextView) findViewById(R.id.tv_famous_jobtitle2);
        jobTitle3 = (TextView) findViewById(R.id.tv_famous_jobtitle3);
        company1 = (TextView) findViewById(R.id.tv_famous_company1);
        company2 = (TextView) findViewById(R.id.tv_famous_company2);
        company3 = (TextView) findViewById(R.id.tv_famous_company3);
        nextButton = (TextView) findViewById(R.id.tv_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    private void loadFamousUsers() {
        GetFamousExtUserRequest request = new GetFamousExtUserRequest(new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> data) {
                // A null or empty result leaves all three slots as laid out; a list of two fills
                // slots one and two only, and elements past index 2 match no branch and are
                // skipped.
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        PersonInfo person = data.get(i);
                        if (i == 0) {
                            bindPersonView(person, photo1, name1, jobTitle1, company1);
                        }
                        if (i == 1) {
                            bindPersonView(person, photo2, name2, jobTitle2, company2);
                        }
                        if (i == 2) {
                            bindPersonView(person, photo3, name3, jobTitle3, company3);
                        }
                    }
                }

            }

            // A failed request is ignored, so the slots simply stay unfilled.
            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void bindPersonView(PersonInfo person, ImageView photoIcon, TextView nameText, TextView jobText, TextView ComponyText) {
        if (person != null) {
            // With no photo URL an empty string is passed so the loader falls back to the
            // common_img_people drawable; otherwise the URL is first passed through
            // getDefaultImageUrl.
            ImageLoader.loadImage(RecommendFamousUsersActivity.this, !TextUtils.isEmpty(person.photoUrl) ? ImageFileUtils.getDefaultImageUrl(person.photoUrl) : "", photoIcon, R.drawable.common_img_people);
            if (TextUtils.isEmpty(person.name)) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(person.name);
            }
            // The literal text "null" is handled like an empty value, so a job title that arrives
            // as that word hides the view instead of displaying it.
            if (TextUtils.isEmpty(person.jobTitle) || person.jobTitle.equals("null")) {
                jobText.setVisibility(View.GONE);
            } else {
                jobText.setVisibility(View.VISIBLE);
                jobText.setText(person.jobTitle);
            }
            // Same rule as the job title: empty or the literal "null" hides the company line.
            if (TextUtils.isEmpty(person.company_name) || person.company_name.equals("null")) {
                ComponyText.setVisibility(View.GONE);
            } else {
                ComponyText.setVisibility(View.VISIBLE);
                ComponyText.setText(person.company_name);
            }
        }
    }

    //显示dialog
    private void showConfirmDialog() {
        ConfirmDialogUtils.showPermissionDialog(RecommendFamousUsersActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Branch order matters: the colleague flag wins, then the external-person flag,
                // and with neither set the create-enterprise flow opens with an empty string and
                // the "IS_FROM_EMPTY_COMPANY" tag.
                if (fromColleagueFragment) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
                    intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
                    startActivity(intent);
                } else if (fromExtPerson) {
                    openCloudHubContacts();
                } else {
                    ActivityIntentTools.openCreateEnterprise(RecommendFamousUsersActivity.this, "", "IS_FROM_EMPTY_COMPANY");
                }
                // The activity closes 1000 ms after the next screen has been started rather than
                // in the same call, whichever branch ran.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, getString(R.string.contact_recommend_famous_tip3));

    }

    //进入其他公司成员列表
    private void openCloudHubContacts() {
        Intent intent = new Intent();
        // Opens the contact list marked as reached from the external-friend screen and not in
        // selection mode.
        intent.setClass(RecommendFamousUsersActivity.this, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }
}
