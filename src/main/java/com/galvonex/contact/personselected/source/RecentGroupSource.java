/*
 * Presents recent chat groups as person entries so that they can be shown in a person list.
 * queryPersons loads the groups through XTMessageDataHelper, and toPersonDetails wraps each group
 * in a PersonDetail marked as fake. All wrapped entries share the recent-chat sort letter.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.contract.PersonProvider;

import java.util.ArrayList;
import java.util.List;

public class RecentGroupSource implements PersonProvider {
    private XTMessageDataHelper dataHelper;

    @Override
    public List<PersonDetail> queryPersons(String type) {
        // A new helper is stored on each call, while the groups come from the static loader,
        // called with 100.
        dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
        List<Group> groups = XTMessageDataHelper.loadRecentGroups(100);
        List<PersonDetail> persons = toPersonDetails(groups);
        return persons;
    }

    private List<PersonDetail> toPersonDetails(List<Group> groups) {
        List<PersonDetail> ps = new ArrayList<>();
        // A null group list gives an empty result, not null.
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                PersonDetail p = new PersonDetail();
                p.id = group.groupId;
                // isFake and the group id placed in id mark this entry as a group rather than a
                // real person.
                p.isFake = true;
                p.isNotShowJob = true;
                p.photoUrl = group.headerUrl;
                p.name = group.groupName;
                // Every group gets the same sort letter, so all of them fall under one recent-chat
                // heading.
                p.sortLetter = ResourceUtils.getString(R.string.contact_recent_chat);
                p.status = 3;
                ps.add(p);
            }
        }
        return ps;
    }

}
