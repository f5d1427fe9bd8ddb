/*
 * Collects the space and league ids linked to one group by reading the "id" field of each object
 * in a JSON array.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkSpaceBean implements IProguardKeeper {
    public String groupId;
    public ArrayList<String> spaces = new ArrayList<>();
    public ArrayList<String> leagues = new ArrayList<>();

    public void setSpaces(JSONArray spaceArr) {
        try {
            // Ids are appended, so repeated calls add to earlier results and keep duplicates. The
            // try wraps the whole loop: the first element that is not an object or lacks "id" ends
            // parsing, and ids added before it stay.
            for (int i = 0; i < spaceArr.length(); i++) {
                JSONObject obj = spaceArr.getJSONObject(i);
                String id = obj.getString("id");
                if (id != null)
                    spaces.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLeagues(JSONArray leagueArr) {
        try {
            // Works the same way as setSpaces, filling leagues.
            for (int i = 0; i < leagueArr.length(); i++) {
                JSONObject obj = leagueArr.getJSONObject(i);
                String id = obj.getString("id");
                if (id != null)
                    leagues.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
