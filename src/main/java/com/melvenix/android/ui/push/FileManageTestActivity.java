/*
 * Exercises the media picker in three configurations and prints what it returns. Each button runs
 * GalleryBuilder with its own options under the same request code, 256. onActivityResult then
 * turns the returned list and the original-image flag into JSON text in the bottom TextView.
 */
package com.melvenix.android.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;

import java.util.List;

/**
 * 关于文件管理的功能测试
 */
public class FileManageTestActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Output area, cleared at the start of every pick so that a cancelled pick leaves it empty
     * rather than showing the previous result.
     */
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_debug_layout);
        initView();
    }

    private void initView() {
        View view1 = findViewById(R.id.test1);
        View view2 = findViewById(R.id.test2);
        View view3 = findViewById(R.id.test3);
        mTextView = (TextView) findViewById(R.id.test4);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test1:
                pickMultipleMedia();
                break;
            case R.id.test2:
                pickSingleMedia();
                break;
            case R.id.test3:
                pickMediaNoLimit();
                break;
        }
    }

    /**
     * Allows up to 9 items of mixed types, with the original-image option hidden and fromJs set.
     */
    private void pickMultipleMedia() {
        mTextView.setText("");
        GalleryBuilder.from(this)
                .maxCount(9)
                .enableCapture(true)
                .showMode(1)
                .singleType(false)
                .showOrigin(false)
                .fromJs(true)
                .start(256);
    }


    /**
     * Despite the name it keeps maxCount 9; what differs from the multi-pick call is showMode 0,
     * singleType true and the original option shown.
     */
    private void pickSingleMedia() {
        mTextView.setText("");
        GalleryBuilder.from(this)
                .maxCount(9)
                .enableCapture(true)
                .showMode(0)
                .singleType(true)
                .showOrigin(true)
                .start(256);
    }


    /**
     * Calls no maxCount, so whatever default count GalleryBuilder has applies.
     */
    private void pickMediaNoLimit() {
        mTextView.setText("");
        GalleryBuilder.from(this)
                .enableCapture(true)
                .showMode(2)
                .singleType(true)
                .showOrigin(true)
                .start(256);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three picks share code 256, so this one check handles them all; a cancel, or a
        // result without an Intent, leaves the cleared text as is. Example: one picked item with
        // the original box unticked shows its JSON array followed by "\n[openOrigin =[false]".
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            List<?> results = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            String text = GsonProvider.getGson().toJson(results) + "\n[openOrigin =[" + openOrigin + "]";
            mTextView.setText(text);
        }
    }
}
