/*
 * Checks the item ids HeaderAndFooterWrapper reports around an inner adapter with two rows, using
 * one header and one footer: position 0 is the header, positions 1 and 2 are the rows, and
 * position 3 is the footer.
 */
package com.galvonex.common.ui.adapter.recyclerview.wrapper;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderAndFooterWrapperTest {

    /**
     * Inner adapter with two rows whose ids are 40 and 41, so an id forwarded from it can be told
     * apart from a header or footer id.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return 40 + position;
        }
    }

    @Test
    public void headersKeepTheirTypeAsIdOnlyWhenAskedAndRowsKeepTheirOwnIds() {
        HeaderAndFooterWrapper<Object> wrapper = new HeaderAndFooterWrapper<>(new Rows());
        wrapper.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        wrapper.addFootView(new View(RuntimeEnvironment.getApplication()));

        // Until setHeaderStableIds(true) is called, the header reports NO_ID.
        assertEquals(RecyclerView.NO_ID, wrapper.getItemId(0));
        wrapper.setHeaderStableIds(true);
        // Once enabled, the header's id equals its view type.
        assertEquals(wrapper.getItemViewType(0), wrapper.getItemId(0));
        // Position 2 is inner position 1, so id 41 shows that the wrapper subtracts the one header
        // before it asks the inner adapter.
        assertEquals(41, wrapper.getItemId(2));
        // The footer stays NO_ID even with header stable ids turned on.
        assertEquals(RecyclerView.NO_ID, wrapper.getItemId(3));
    }
}
