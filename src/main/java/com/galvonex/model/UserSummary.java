/*
 * Parses a user's summary counts (messages, energy beans, medals, red packets), a dynamic flag,
 * and a list of AppEntry configs built from the "confs" array.
 */
package com.galvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSummary {
    private List<AppEntry> configInfos;
    //消息数
    private int news;
    //能量豆
    private int energy;
    //勋章
    private int medal;
    //红包数
    private int redPacket;
    private boolean hasDynamic;

    /**
     * Null input leaves configInfos null and every count at zero; otherwise configInfos is at
     * least an empty list. Field names differ from the keys: news comes from "microblogs", energy
     * from "energyBeans", medal from "medals" and redPacket from "redPackets".
     */
    public UserSummary(JSONObject json) {
        if (json == null) {
            return;
        }
        configInfos = new ArrayList<>();
        news = json.optInt("microblogs");
        energy = json.optInt("energyBeans");
        medal = json.optInt("medals");
        redPacket = json.optInt("redPackets");
        hasDynamic = json.optBoolean("hasDynamic");
        JSONArray jsonArray = json.optJSONArray("confs");
        // Each element yields one AppEntry, even one that is not an object, so a three-element
        // array gives three entries in the same order.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                configInfos.add(new AppEntry(jsonArray.optJSONObject(i)));

            }
        }

    }

    public List<AppEntry> getConfigInfos() {
        return configInfos;
    }

    public int getNews() {
        return news;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMedal() {
        return medal;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public boolean isHasDynamic() {
        return hasDynamic;
    }
}
