package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The app's store keeps groups, their messages and persons, and reads them back by id; an app
 * update keeps its tables, and an ad its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StorageJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aGroupItsMessagesAndAPersonAreStoredAndReadBack() {
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("p1", "p2");
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroup(group);

        for (String id : new String[]{"m1", "m2"}) {
            RecMessageItem msg = new RecMessageItem();
            msg.msgId = id;
            msg.groupId = "g1";
            msg.fromUserId = "p1";
            msg.msgType = 2;
            msg.content = "hello " + id;
            msg.sendTime = id.equals("m1") ? "2020-01-01 00:00:01" : "2020-01-01 00:00:02";
            Cache.saveMessage("g1", msg, "test");
        }
        PersonDetail person = new PersonDetail();
        person.id = "p1";
        person.wbUserId = "w1";
        person.name = "Lin";
        Cache.updatePersonCache(person);

        Group stored = Cache.loadGroup("g1");
        assertEquals("Sales", stored.groupName);
        assertEquals(2, stored.groupType);
        assertEquals("hello m2", MsgCacheItem.loadMsg("g1", "m2").content);
        assertEquals(Arrays.asList("m1", "m2"), Arrays.asList(
                MsgCacheItem.loadGroupLatestMsgs("g1", 10).get(0).msgId, MsgCacheItem.loadGroupLatestMsgs("g1", 10).get(1).msgId));
        assertEquals("Lin", Cache.getPersonByUserId("w1").name);
        assertEquals("Lin", Cache.getPersonByNumber("p1").name);

        // after an app update raises the schema version, the tables are there again and an ad keeps its type
        MelvenixDbManager.MelvenixDbHelper helper = MelvenixDbManager.getDbHelper();
        helper.onUpgrade(helper.getWritableDatabase(), 198, 199);
        CommonAd ad = new CommonAd();
        ad.key = "a1";
        ad.location = "message";
        ad.type = 3;
        ad.endTime = Long.MAX_VALUE;
        CommonAdList ads = new CommonAdList();
        ads.ads.add(ad);
        CommonAdsCacheDao.getInstance().saveAds(Arrays.asList(ads));
        List<CommonAdList> kept = CommonAdsCacheDao.getInstance().getAds("message");
        assertEquals(1, kept.size());
        assertEquals(3, kept.get(0).ads.get(0).type);
    }
}
