package com.galvonex.contact.extfriends;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BitmapGallerySaver;

/**
 * An external friend's name card (name, company and job, phone), which the user saves to the
 * gallery as a picture.
 */
public class ExtFriendNameCardActivity extends SwipeBackActivity {

    public static final String EXTRA_PERSON_INFO_KEY = "extra_person_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ext_friend_name_card);
        initActionBar(this);
        final PersonInfo person = (PersonInfo) getIntent().getSerializableExtra(EXTRA_PERSON_INFO_KEY);
        if (person == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_card_name)).setText(person.name);
        String company = person.company == null ? "" : person.company;
        if (!TextUtils.isEmpty(person.jobTitle)) {
            company = company + "  " + person.jobTitle;
        }
        ((TextView) findViewById(R.id.tv_card_company)).setText(company.trim());
        ((TextView) findViewById(R.id.tv_card_phone)).setText(person.defaultPhone);
        findViewById(R.id.btn_save_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View card = findViewById(R.id.layout_name_card);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(card.getWidth(), 1),
                        Math.max(card.getHeight(), 1), Bitmap.Config.ARGB_8888);
                card.draw(new Canvas(bitmap));
                BitmapGallerySaver.saveBitmap(ExtFriendNameCardActivity.this, bitmap,
                        "namecard_" + person.id + ".png");
            }
        });
    }
}
