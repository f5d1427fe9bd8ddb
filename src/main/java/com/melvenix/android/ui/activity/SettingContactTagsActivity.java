package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.melvenix.android.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the label of a contact entry. The entry's type comes in "extra_contact_mode" (P phone,
 * E e-mail, O other) and its current label in "extra_contact_tag"; the type's preset labels are
 * listed unless "is_show_tag" is false, and a label can also be typed in. The chosen label goes
 * back in "extra_contact_tag".
 */
public class SettingContactTagsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_contact_tags);
        final EditText input = findViewById(R.id.et_contact_tag);
        input.setText(getIntent().getStringExtra("extra_contact_tag"));

        final List<String> tags = new ArrayList<>();
        if (getIntent().getBooleanExtra("is_show_tag", true)) {
            String mode = getIntent().getStringExtra("extra_contact_mode");
            if ("P".equals(mode)) {
                tags.add(getString(R.string.contact_tag_cysj));
            } else if ("E".equals(mode)) {
                tags.add(getString(R.string.contact_tag_gzyj));
            } else if ("O".equals(mode)) {
                tags.add(getString(R.string.contact_tag_address));
                tags.add(getString(R.string.contact_tag_nlsr));
                tags.add(getString(R.string.contact_tag_glsr));
            }
        }
        ListView list = findViewById(R.id.lv_contact_tags);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tags));
        list.setOnItemClickListener((parent, view, position, id) -> finishWithTag(tags.get(position)));
        findViewById(R.id.btn_contact_tag_confirm).setOnClickListener(
                v -> finishWithTag(input.getText().toString().trim()));
    }

    private void finishWithTag(String tag) {
        // An empty label is not a choice; the screen stays open.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_contact_tag", tag));
        finish();
    }
}
