/*
 * Hosts one WebFragment in the fl_fg container, hands it the launching intent's extras as
 * arguments, and forwards activity results to it.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.alnedex.im.R;

public class WebFragmentActivity extends FoldHomeMainActivity {
    private WebFragment  webFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        // After recreation the fragment manager has already restored the fragment, so only the
        // reference is reattached; adding another would stack a duplicate in the container.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.fl_fg) instanceof WebFragment) {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fg);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WebFragment kDBaseFragment = new WebFragment();
        // Extras may be null when the intent carries none, leaving the fragment without arguments.
        kDBaseFragment.setArguments(getIntent().getExtras());
        webFragment = kDBaseFragment;
        ft.add(R.id.fl_fg, kDBaseFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(webFragment != null){
            // Passes the result on unchanged so the fragment can handle requests started through
            // this activity.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
