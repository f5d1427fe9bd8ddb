/*
 * Checks the selection rules of LinkSpaceItemDelegate, which writes check changes into the
 * EcoDataSource it is given. Space ids and league ids go to separate lists, so the same id can be
 * chosen as both a space and a league. Checking the same bean twice adds it once, and unchecking
 * removes the id only from its own kind.
 */
package com.galvonex.ecosystem.ui.linkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.manager.EcoDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LinkSpaceItemDelegateTest {

    @Test
    public void checkingRowsChoosesSpacesAndLeaguesApartAndOnce() {
        EcoDataSource selection = new EcoDataSource();
        LinkSpaceItemDelegate delegate = new LinkSpaceItemDelegate(selection);
        SpaceBean space = new SpaceBean("id1");
        LeagueBean league = new LeagueBean("id1");
        SpaceBean other = new SpaceBean("id2");

        delegate.onCheckChanged(0, space, true);
        // The position differs from the call above, yet id1 is added only once, so a repeat is
        // recognised by the bean and not by the row.
        delegate.onCheckChanged(1, space, true);
        delegate.onCheckChanged(2, other, true);
        delegate.onCheckChanged(3, league, true);
        // Ids stay in the order they were first checked: id1, then id2.
        assertEquals(Arrays.asList("id1", "id2"), selection.getSelectedSpaceIds());
        assertEquals(Collections.singletonList("id1"), selection.getSelectedLeagueIds());

        // Unchecking the space removes id1 from the spaces but leaves the league with the same id
        // checked.
        delegate.onCheckChanged(0, space, false);
        assertFalse(delegate.isChecked(space));
        assertTrue(delegate.isChecked(league));
        assertEquals(Collections.singletonList("id2"), selection.getSelectedSpaceIds());
    }
}
