/*
 * Shows a colleague read from two intent extras: the name and default phone from a PersonDetail,
 * and one line per department with its job title.
 */
package com.galvonex.userdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.alnedex.im.R;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.List;

/**
 * 查看用户属性: a colleague's name, phone and the departments and jobs the card passes in. It
 * changes nothing, so the card keeps its person detail.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_colleague_info);
        initActionBar(this);
        // Either extra may be absent; a missing person leaves the name and phone views as the
        // layout set them.
        PersonDetail person = (PersonDetail) getIntent().getSerializableExtra("Colleague_Info_PersonDetail");
        @SuppressWarnings("unchecked")
        List<PersonOrgInfo> orgs = (List<PersonOrgInfo>) getIntent().getSerializableExtra("Colleague_info_person_orgInfo");
        if (person != null) {
            ((TextView) findViewById(R.id.tv_colleague_name)).setText(person.name);
            ((TextView) findViewById(R.id.tv_colleague_phone)).setText(person.defaultPhone);
        }
        StringBuilder lines = new StringBuilder();
        if (orgs != null) {
            for (PersonOrgInfo org : orgs) {
                lines.append(org.orgName);
                if (!TextUtils.isEmpty(org.jobTitle)) {
                    lines.append("  ").append(org.jobTitle);
                }
                // Each org ends with a newline, and the final trim drops the last one: Sales with
                // job Lead and HR with no job give "Sales  Lead\nHR".
                lines.append('\n');
            }
        } else if (person != null) {
            lines.append(person.department == null ? "" : person.department);
        }
        ((TextView) findViewById(R.id.tv_colleague_orgs)).setText(lines.toString().trim());
    }
}
