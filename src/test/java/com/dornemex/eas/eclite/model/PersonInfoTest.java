package com.dornemex.eas.eclite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galvonex.common.AppContext;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Test
    public void personsWithoutAnIdAreNotOneAndTheirDetailsNeither() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        PersonInfo ann = new PersonInfo(new JSONObject().put("name", "Ann"));
        PersonInfo bob = new PersonInfo(new JSONObject().put("name", "Bob"));
        assertNotEquals(ann, bob);
        assertNotEquals(ann.parserToPerson(null), bob.parserToPerson(null));

        PersonInfo annAgain = new PersonInfo(new JSONObject().put("id", "p1").put("name", "Ann"));
        assertEquals(new PersonInfo(new JSONObject().put("id", "p1")), annAgain);
        assertEquals(new PersonInfo(new JSONObject().put("id", "p1")).parserToPerson(null), annAgain.parserToPerson(null));
    }
}
