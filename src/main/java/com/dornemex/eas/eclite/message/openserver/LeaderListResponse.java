/*
 * Decodes the default-parent and assigned-parent arrays into typed lists and matching flags. It
 * then flattens both into one AssignLeaderInfo list, where fromType records which array each entry
 * came from.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.domain.DefaultLeader;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaderListResponse extends InviteResult {

    public List<DefaultLeader> defaultLeaders;
    public List<AssignLeader> assignLeaders;

    public List<AssignLeaderInfo> mergedLeaders;

    /**
     * Each flag turns true only when its array yields at least one leader.
     */
    public boolean hasAssignLeaders = false;
    public boolean hasDefaultLeaders = false;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject data = body.optJSONObject("data");
        // With no data object, all three lists stay null and both flags stay false, so readers
        // must check for null.
        if (data == null) {
            return;
        }
        defaultLeaders = new ArrayList<DefaultLeader>();
        assignLeaders = new ArrayList<AssignLeader>();
        // getJSONArray throws when defaultParentList or assignParentList is missing or not an
        // array. decodeBody then exits with the lists allocated but possibly unfilled and
        // mergedLeaders still null.
        List<DefaultLeader> defLeaders = DefaultLeader.getDefaultLeaderList(data.getJSONArray("defaultParentList"));
        if (defLeaders != null && defLeaders.size() > 0) {
            defaultLeaders.addAll(defLeaders);
            hasDefaultLeaders = true;
        }
        List<AssignLeader> assLeaders = AssignLeader.getAssignLeaderList(data.getJSONArray("assignParentList"));
        if (assLeaders != null && assLeaders.size() > 0) {
            assignLeaders.addAll(assLeaders);
            hasAssignLeaders = true;
        }
        // Both lists were just allocated, so mergedLeaders is non-null, possibly empty, whenever
        // both arrays were read.
        mergeLeaders(defaultLeaders,assignLeaders);
    }


    /**
     * Default leaders come first, keeping their own type, with fromType 1. Assigned leaders follow
     * with type forced to 3 and fromType 2. For example, two defaults and one assigned give three
     * entries: indices 0 and 1 are defaults and index 2 is assigned.
     */
    private void mergeLeaders(List<DefaultLeader> defaultLeaders, List<AssignLeader> assignLeaders) {
        mergedLeaders = new ArrayList<>();
        int i = 0;
        if (defaultLeaders != null && defaultLeaders.size() > 0){
            for (; i < defaultLeaders.size() ; i ++){
                AssignLeaderInfo leader = new AssignLeaderInfo();
                leader.type = defaultLeaders.get(i).type;
                leader.personId = defaultLeaders.get(i).personId;
                leader.photoUrl = defaultLeaders.get(i).photoUrl;
                leader.personName = defaultLeaders.get(i).personName;
                leader.fromType = 1;//默认领导
                mergedLeaders.add(leader);
            }
        }
        if (assignLeaders != null && assignLeaders.size() > 0){
            for (int j = 0 ; j < assignLeaders.size() ; j ++){
                AssignLeaderInfo leader = new AssignLeaderInfo();
                leader.type = 3;
                leader.personId = assignLeaders.get(j).personId;
                leader.photoUrl = assignLeaders.get(j).photoUrl;
                leader.personName = assignLeaders.get(j).personName;
                leader.fromType = 2 ;//指派领导
                mergedLeaders.add(leader);
            }
        }
    }
}
