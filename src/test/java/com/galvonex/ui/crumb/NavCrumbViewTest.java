/*
 * Puts a NavCrumbView with a NavCrumbAdapter into an activity, gives it two crumbs, lays it out at
 * 1080 by 120 pixels and inspects the bound rows. The click listener receives the crumb and its
 * index, recorded as "index:title".
 */
package com.galvonex.ui.crumb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavCrumbViewTest {

    /**
     * The smallest possible CrumbItem: its title is the name it was given.
     */
    static class Org implements CrumbItem {
        final String name;

        Org(String name) {
            this.name = name;
        }

        @Override
        public String getTitle() {
            return name;
        }
    }

    @Test
    public void tappingACrumbReportsItsItemAndOnlyTheLastHidesItsArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavCrumbView<Org> crumbs = new NavCrumbView<>(activity);
        activity.setContentView(crumbs);
        // The adapter starts with an empty list. setData supplies the two crumbs afterwards.
        crumbs.setDataSource(new NavCrumbAdapter<Org>(activity, new ArrayList<Org>()));
        List<String> clicked = new ArrayList<>();
        crumbs.setOnCrumbItemClickListener((org, index) -> clicked.add(index + ":" + org.getTitle()));
        Org company = new Org("Company");
        crumbs.setData(Arrays.asList(company, new Org("Sales")));
        // Exact measure specs give the view a fixed size so its rows are bound before the holders
        // are looked up.
        crumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        crumbs.layout(0, 0, 1080, 120);

        RecyclerView.ViewHolder first = crumbs.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = crumbs.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.item_arrow).getVisibility());
        // Only the last crumb hides its arrow. The crumb before it keeps its arrow visible.
        assertEquals(View.GONE, last.itemView.findViewById(R.id.item_arrow).getVisibility());

        // The click goes to the item_text child rather than the whole row, and the listener
        // records "0:Company".
        first.itemView.findViewById(R.id.item_text).performClick();
        assertEquals(Arrays.asList("0:Company"), clicked);
    }
}
