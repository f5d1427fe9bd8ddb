/*
 * Checks that the controller writes the current user's name and company into the me layout. It
 * also checks that the latest-version label shows only when the given version differs from the
 * installed one. The setup hands the application to AppContext, MMKV and ResourceUtils first, then
 * fills the shared Me record before bindViews runs.
 */
package com.melvenix.android.ui.homemain;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.AppInstallUtils;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeDefaultControllerTest {

    @Test
    public void meHeaderShowsTheUserAndAWaitingUpdate() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Me.get() returns the shared user record, and its fields are set before bindViews so the
        // bound views show these values.
        Me me = Me.get();
        me.id = "u1";
        me.name = "Ann Lee";
        me.open_companyName = "Acme";
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_me, null);

        HomeDefaultController header = new HomeDefaultController(activity);
        header.bindViews(root);

        assertEquals("Ann Lee", ((TextView) root.findViewById(R.id.me_name)).getText().toString());
        assertEquals("Acme", ((TextView) root.findViewById(R.id.me_company)).getText().toString());
        TextView version = root.findViewById(R.id.me_latest_version);
        // A version other than the installed one makes the label visible. Passing the installed
        // version name below hides it again, so one controller handles both transitions.
        header.setLatestVersion("99.1");
        assertEquals(View.VISIBLE, version.getVisibility());
        header.setLatestVersion(AppInstallUtils.getVersionName());
        assertEquals(View.GONE, version.getVisibility());
    }
}
