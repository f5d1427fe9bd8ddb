/*
 * Parses a MessageVisibility from JSON and expects hidetype and the hidePerson entries to be read,
 * while visiPerson, absent from the input, stays null instead of becoming an empty list.
 */
package com.galvonex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageVisibilityTest {

    @Test
    public void readsHiddenPeopleAndLeavesMissingListNull() throws Exception {
        MessageVisibility v = new MessageVisibility(new JSONObject(
                "{\"hidetype\":\"1\",\"hidePerson\":[{\"name\":\"Ann\",\"personId\":\"p1\",\"photoUrl\":\"u\"}]}"));

        assertEquals("1", v.hidetype);
        // One object in the JSON array gives one entry.
        assertEquals(1, v.hidePerson.size());
        assertEquals("Ann", v.hidePerson.get(0).getName());
        assertEquals("p1", v.hidePerson.get(0).getPersonId());
        assertNull(v.visiPerson);
    }
}
