package com.galvonex.ui.activity;

import android.os.Bundle;

/**
 * The card picture screen as the person pages open it: they name the picture by "tag_img_id",
 * which the card screen reads as "fileid".
 */
public class TransparentCardActivity extends CardPicCheckActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fileid", getIntent().getStringExtra("tag_img_id"));
        super.onCreate(savedInstanceState);
    }
}
