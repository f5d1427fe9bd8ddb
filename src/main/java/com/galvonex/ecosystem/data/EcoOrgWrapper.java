package com.galvonex.ecosystem.data;

import java.util.List;

/**
 * The sub-organisations and people of one organisation, read from the server's JSON ("orgs",
 * "users"); the other fields say which request it answers and are set after reading.
 */
public class EcoOrgWrapper {
    public List<EcoOrgInfo> orgs;
    public List<EcoUser> users;

    public String title;
    public String ancestralId;
    public int userType;
    public String enterpriseId;
    public boolean selected;
    public boolean isLoadNoDepartment;
}
