/*
 * Binds an AppBannerContainer of strings to the inflated app header and gives it two banners. It
 * checks that the header pane shows and the pager holds two pages. Clicking close on the first
 * page must report that item through onItemRemoved and leave one page, and an empty list then
 * hides the pane. The anonymous subclass records each removed item and puts each item into its
 * image's content description.
 */
package com.melvenix.android.ui.view2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBannerContainerTest {

    @Test
    public void bannersShowInTheHeaderAndAClosedOneLeavesThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application hands its context to ResourceUtils at start.
        ResourceUtils.setContext(activity.getApplication());
        // Inflated with no parent, then wrapped in a FrameLayout that becomes the content, so the
        // header is attached to the activity's window.
        View header = LayoutInflater.from(activity).inflate(R.layout.fag_common_app_header_diver, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(header);
        activity.setContentView(root);
        List<String> removed = new ArrayList<>();
        AppBannerContainer<String> banners = new AppBannerContainer<String>(activity) {
            @Override
            public void onItemClicked(String item) {
            }

            @Override
            public void onItemRemoved(String item, int pos) {
                removed.add(item);
            }

            @Override
            public void bindItem(String item, ImageView mainImageView, View layoutView) {
                mainImageView.setContentDescription(item);
            }
        };
        banners.bindView(header);
        View headerPane = header.findViewById(R.id.app_local_header);
        AutoScrollViewPager pager = header.findViewById(R.id.vPager);

        banners.setItems(Arrays.asList("spring sale", "new app"));
        // Measuring and laying out the pager at 480 by 200 makes its first page exist as child 0,
        // which the close click needs.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        assertEquals(View.VISIBLE, headerPane.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        View firstPage = pager.getChildAt(0);
        // The close button on the first page removes spring sale, the first item, and leaves only
        // new app in the pager.
        firstPage.findViewById(R.id.iv_banner_close).performClick();
        assertEquals(Arrays.asList("spring sale"), removed);
        assertEquals(1, pager.getAdapter().getCount());

        // An empty list hides the whole header pane, not just the pager.
        banners.setItems(new ArrayList<>());
        assertEquals(View.GONE, headerPane.getVisibility());
    }
}
