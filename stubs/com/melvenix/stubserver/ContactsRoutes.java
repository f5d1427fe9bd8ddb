// Part of the stand-in for the app's own server (see StubServer): the routes of contacts and organisation.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The replacement server's routes of contacts and organisation: each answer is computed from what is sent and what the server holds. */
public final class ContactsRoutes implements StubServer.Routes {
    private final StubServer server;

    ContactsRoutes(StubServer server) {
        this.server = server;
    }

    /** each user's own business card as last saved (companyName, department, jobTitle, picId, selectEid) */
    final Map<String, JSONObject> cards = new LinkedHashMap<>();
    /** each user's job title as last set */
    final Map<String, String> jobTitles = new LinkedHashMap<>();
    /** the persons of each role, by role id ({openId, name, photoUrl}) */
    final Map<String, JSONArray> rolePersons = new LinkedHashMap<>();
    /** the remarks saved on each external friend, by the friend's id ({customRemark, crmType, picId}) */
    final Map<String, JSONObject> extRemarks = new LinkedHashMap<>();
    /** the labels the user gave each external friend, by the friend's id */
    final Map<String, JSONArray> extTags = new LinkedHashMap<>();
    /** the labels the user made, held whether or not a friend has them */
    final List<String> extTagNames = new ArrayList<>();
    /** the well-known users that the app recommends as external friends ({id, name, company: {name}, jobTitle}) */
    final List<JSONObject> famousUsers = new ArrayList<>();
    /** each user's remark on a colleague, by "user/colleague" */
    final Map<String, String> personRemarks = new LinkedHashMap<>();
    /** each department's administrators, by department id (ids joined with ",") */
    final Map<String, String> orgAdmins = new LinkedHashMap<>();

    /** the enterprises (eid) that do not let their members change their photo */
    final Set<String> photoBanned = new LinkedHashSet<>();
    /** the persons whose phone number their colleagues may not see */
    final Set<String> hiddenPhones = new LinkedHashSet<>();
    /** the senior executives, and each user's colleagues pulled onto the user's black list ("user/colleague") */
    final Set<String> seniorExecutives = new LinkedHashSet<>();
    final Set<String> pulledBlack = new LinkedHashSet<>();
    /** each user's profile fields as last changed (birthday, isLunar, hireDate, identityId, name, positiveDate) */
    final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    /** each enterprise's properties that its members may change themselves, by eid */
    final Map<String, JSONObject> allowedProperties = new LinkedHashMap<>();
    /** the options of each profile field, by field key */
    final Map<String, JSONArray> options = new LinkedHashMap<>();
    /** each enterprise's app administrators, by eid */
    final Map<String, List<String>> appAdmins = new LinkedHashMap<>();
    /** the labels offered to every user for external friends */
    final List<String> defaultExtTags = new ArrayList<>();
    /** the part-time jobs ({orgId, personId, jobTitle}) */
    final List<JSONObject> partTimeJobs = new ArrayList<>();
    /** each person's department move waiting for approval ({status, deptName, orgId, createPersonId}) */
    final Map<String, JSONObject> pendingMoves = new LinkedHashMap<>();
    /** the audit of sensitive fields viewed ({viewer, inquiredUserNo, keyInfo}) */
    final List<JSONObject> sensitiveViews = new ArrayList<>();
    /** the admins' logins to organisation management ({eid, personId}) */
    final List<JSONObject> adminLogins = new ArrayList<>();
    /** the role groups of the link spaces ({id, name, spaceId, parentId}); a partner is in one by its "roleGroupId" */
    final List<JSONObject> roleGroups = new ArrayList<>();
    /** the spaces and leagues linked to each group chat, by group id ({spaces, leagues}: ids) */
    final Map<String, JSONObject> spaceGroups = new LinkedHashMap<>();
    /** the job numbers of the persons, by job number: the person's id */
    final Map<String, String> jobNos = new LinkedHashMap<>();
    /** each person's ERP role ({erpRoleId, erpRoleName}), by person id */
    final Map<String, JSONObject> erpRoles = new LinkedHashMap<>();
    /** the reminder SMS sent to external contacts ({from, extContactId}), the invitations sent ({from, extId, groupId}) and the admin messages ({eid, type, userName}) */
    final List<JSONObject> smsReminders = new ArrayList<>();
    final List<JSONObject> extInvites = new ArrayList<>();
    final List<JSONObject> adminMessages = new ArrayList<>();
    /** the users created unverified from a phone number, by phone: {extid (the user's id and "_ext"), name} */
    final Map<String, JSONObject> unverified = new LinkedHashMap<>();

    /** the main users of each link space, by space id (wbUserIds) */
    final Map<String, Set<String>> spaceMainUsers = new LinkedHashMap<>();
    /** the persons who must accept a friend application before they can be added as external friends */
    final Set<String> acceptFirst = new LinkedHashSet<>();
    /** the friend applications sent ({id, userId (the sender), name, phone, status 1, toUserId, lastMsg: {msg, fromUserId, toUserId}, msgType}), oldest first */
    final List<JSONObject> applications = new ArrayList<>();
    /** how many times the changed work statuses were asked for */
    int changedStatusAsks;
    /** the IM commands sent to each signed-in user, by user id, oldest first */
    final Map<String, List<JSONObject>> commands = new LinkedHashMap<>();

    /** A main user of a link space (see StubServer.addSpace). */
    public void addSpaceMainUser(String spaceId, String wbUserId) throws Exception {
        synchronized (server) {
            if (!StubServer.contains(new JSONArray(server.spaces), "id", spaceId)) {
                throw new IllegalArgumentException("no link space " + spaceId);
            }
            spaceMainUsers.computeIfAbsent(spaceId, k -> new LinkedHashSet<>()).add(wbUserId);
        }
    }

    /** A department person's status (bit 0: the account is activated), as the person's details carry it. */
    public void setPersonStatus(String personId, int status) throws Exception {
        synchronized (server) {
            for (JSONArray persons : server.orgPersons.values()) {
                for (int i = 0; i < persons.length(); i++) {
                    if (persons.getJSONObject(i).getString("personId").equals(personId)) {
                        persons.getJSONObject(i).put("status", status);
                    }
                }
            }
        }
    }

    /** The person must accept a friend application before being added as an external friend. */
    public void requireAcceptFirst(String personId) {
        synchronized (server) {
            acceptFirst.add(personId);
        }
    }

    /** The friend applications sent to a person, oldest first. */
    public List<JSONObject> applicationsTo(String personId) throws Exception {
        synchronized (server) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject application : applications) {
                if (application.getString("toUserId").equals(personId)) {
                    found.add(application);
                }
            }
            return found;
        }
    }

    /** A user of the app among the user's (toUserId's) phone contacts, recommended to the user as a partner (a row of the partner recommendations). */
    public void addRecommendedContact(String toUserId, String userId, String name, String phone) throws Exception {
        synchronized (server) {
            server.partnersOf(toUserId).put(userId, new JSONObject().put("id", "r" + (++server.clock)).put("userId", userId).put("name", name)
                    .put("phone", phone).put("status", 1).put("isRecommendContact", true));
        }
    }

    /** The users recommended to the user as partners (see StubServer.addPartnerRequest, addRecommendedContact) that were not ignored, in the order added. */
    public List<String> recommendedIds(String toUserId) {
        synchronized (server) {
            return new ArrayList<>(server.partnersOf(toUserId).keySet());
        }
    }

    /** How many times the user's gender was saved. */
    public int genderSaves(String userId) {
        synchronized (server) {
            return profiles.containsKey(userId) ? profiles.get(userId).optInt("genderSaves") : 0;
        }
    }

    /** How many times the changed work statuses were asked for. */
    public int changedStatusAsks() {
        synchronized (server) {
            return changedStatusAsks;
        }
    }

    /** The IM commands sent to the user since the last call, oldest first (as the IM connection delivers them). */
    public List<JSONObject> takeCommands(String userId) {
        synchronized (server) {
            List<JSONObject> sent = commands.getOrDefault(userId, new ArrayList<>());
            commands.remove(userId);
            return sent;
        }
    }

    /** A colleague saves a work status on the colleague's own phone (as the status screen sends it). */
    public void changeStatusOf(String personId, String eid, String status, String emoji) throws Exception {
        synchronized (server) {
            server.answer("/gateway/statusUserService/status/changeStatus", new JSONObject().put("personId", personId)
                    .put("eid", eid).put("type", "system").put("status", status).put("emoji", emoji));
        }
    }

    /**
     * A saved work status is stamped with the time of the change and sent, as the IM command
     * extSystemMsg (system user_status), to the other signed-in users of the company.
     */
    void statusChanged(JSONObject status) throws Exception {
        status.put("updateTime", ++server.clock);
        Set<String> signedIn = new LinkedHashSet<>(server.issued.values());
        for (String user : signedIn) {
            JSONObject account = accountOf(user);
            if (!user.equals(status.getString("personId")) && account != null && account.getString("eid").equals(status.getString("eid"))) {
                commands.computeIfAbsent(user, k -> new ArrayList<>()).add(new JSONObject().put("cmd", "extSystemMsg")
                        .put("msgFromSystem", new JSONArray().put(new JSONObject().put("system", "user_status")
                                .put("updateTime", server.clock).put("msg", new JSONObject().put("lastUpdateTime", server.clock)))));
            }
        }
    }

    /** A role group of a link space, under parentId ("" for a top one). */
    public void addRoleGroup(String spaceId, String id, String name, String parentId) throws Exception {
        synchronized (server) {
            roleGroups.add(new JSONObject().put("id", id).put("name", name).put("spaceId", spaceId).put("parentId", parentId));
        }
    }

    /** A partner organisation (see StubServer.addExtOrg) is put in a role group of its space. */
    public void putPartnerInRoleGroup(String partnerId, String roleGroupId) throws Exception {
        synchronized (server) {
            server.extOrgs.get(partnerId).put("roleGroupId", roleGroupId);
        }
    }

    /** The spaces and leagues linked to a group chat as last set, or null. */
    public JSONObject spaceGroup(String groupId) {
        synchronized (server) {
            return spaceGroups.get(groupId);
        }
    }

    /** A person's job number. */
    public void setJobNo(String personId, String jobNo) {
        synchronized (server) {
            jobNos.put(jobNo, personId);
        }
    }

    /** A person's ERP role. */
    public void setErpRole(String personId, String roleId, String roleName) throws Exception {
        synchronized (server) {
            erpRoles.put(personId, new JSONObject().put("erpRoleId", roleId).put("erpRoleName", roleName));
        }
    }

    /** The reminder SMS sent ({from, extContactId}), oldest first. */
    public List<JSONObject> smsReminders() {
        synchronized (server) {
            return new ArrayList<>(smsReminders);
        }
    }

    /** The invitations sent to external contacts ({from, extId, groupId}), oldest first. */
    public List<JSONObject> extInvites() {
        synchronized (server) {
            return new ArrayList<>(extInvites);
        }
    }

    /** The enterprise forbids its members to change their photo. */
    public void banPhotoChange(String eid) {
        synchronized (server) {
            photoBanned.add(eid);
        }
    }

    /** The person's phone number is hidden from colleagues. */
    public void hidePhone(String personId) {
        synchronized (server) {
            hiddenPhones.add(personId);
        }
    }

    /** The person is a senior executive. */
    public void addSeniorExecutive(String personId) {
        synchronized (server) {
            seniorExecutives.add(personId);
        }
    }

    /** Whether the enterprise's members may change a profile property themselves. */
    public void allowProperty(String eid, String property, boolean allowed) throws Exception {
        synchronized (server) {
            allowedProperties.computeIfAbsent(eid, k -> new JSONObject()).put(property, allowed);
        }
    }

    /** An option of a profile field. */
    public void addOption(String key, String value) throws Exception {
        synchronized (server) {
            options.computeIfAbsent(key, k -> new JSONArray()).put(new JSONObject().put("value", value));
        }
    }

    /** An app administrator of the enterprise. */
    public void addAppAdmin(String eid, String personId) {
        synchronized (server) {
            appAdmins.computeIfAbsent(eid, k -> new ArrayList<>()).add(personId);
        }
    }

    /** A label offered to every user for external friends. */
    public void addDefaultExtTag(String tag) {
        synchronized (server) {
            defaultExtTags.add(tag);
        }
    }

    /** The labels the user made, in the order made. */
    public List<String> extTagNames() {
        synchronized (server) {
            return new ArrayList<>(extTagNames);
        }
    }

    /** The user's profile fields as last changed, or null. */
    public JSONObject profile(String userId) {
        synchronized (server) {
            return profiles.get(userId);
        }
    }

    /** A person who holds a role. */
    public void addRolePerson(String roleId, String openId, String name) throws Exception {
        synchronized (server) {
            rolePersons.computeIfAbsent(roleId, k -> new JSONArray())
                    .put(new JSONObject().put("openId", openId).put("name", name).put("photoUrl", ""));
        }
    }

    /** A well-known user that the app recommends as an external friend. */
    public void addFamousUser(String id, String name, String companyName, String jobTitle) throws Exception {
        synchronized (server) {
            famousUsers.add(new JSONObject().put("id", id).put("name", name).put("company", new JSONObject().put("name", companyName))
                    .put("jobTitle", jobTitle).put("extStatus", 1));
        }
    }

    /** The user's card as last saved, or null. */
    public JSONObject card(String userId) {
        synchronized (server) {
            return cards.get(userId);
        }
    }

    /** The user's job title as last set, or null. */
    public String jobTitle(String userId) {
        synchronized (server) {
            return jobTitles.get(userId);
        }
    }

    /** The remarks saved on an external friend, or null. */
    public JSONObject extRemark(String extId) {
        synchronized (server) {
            return extRemarks.get(extId);
        }
    }

    /** The card picture (a file the server keeps, see StubServer.addFile) kept with the remarks on an external friend. */
    public void setExtFriendCard(String extId, String fileId) throws Exception {
        synchronized (server) {
            extRemarks.computeIfAbsent(extId, k -> new JSONObject()).put("picId", fileId);
        }
    }

    /** The user's remark on a colleague, or null. */
    public String personRemark(String userId, String personId) {
        synchronized (server) {
            return personRemarks.get(userId + "/" + personId);
        }
    }

    /** A department's administrators as last set (ids joined with ","), or null. */
    public String orgAdmins(String orgId) {
        synchronized (server) {
            return orgAdmins.get(orgId);
        }
    }

    /** The name of the company eid as its members' company lists show it, or null. */
    public String companyName(String eid) throws Exception {
        synchronized (server) {
            for (JSONArray networks : server.companies.values()) {
                for (int i = 0; i < networks.length(); i++) {
                    if (networks.getJSONObject(i).optString("eid").equals(eid)) {
                        return networks.getJSONObject(i).getString("networkname");
                    }
                }
            }
            return null;
        }
    }

    /** The names of the departments right under parentId, in the order they were made. */
    public List<String> orgNames(String parentId) throws Exception {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (JSONObject org : server.orgs.values()) {
                if (org.getString("parentId").equals(parentId)) {
                    names.add(org.getString("name"));
                }
            }
            return names;
        }
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        Object eco = ecosystem(path, in);
        if (eco != null) {
            return eco;
        }
        Object more = extContacts(path, in);
        if (more != null) {
            return more;
        }
        if (path.endsWith("/api/linkspace/spaceUser/isSpaceMainUser")) {
            if (in.optString("userId").isEmpty()) {
                throw new StubServer.ServerError(400, "no user");
            }
            for (Set<String> users : spaceMainUsers.values()) {
                if (users.contains(in.getString("userId"))) {
                    return "Y";
                }
            }
            return "N";
        }
        if (path.endsWith("/openaccess/extcontact/ignorePartner")) {
            if (server.partnersOf(server.caller).remove(in.optString("userId")) == null) {
                throw new StubServer.ServerError(404, "no recommendation of " + in.optString("userId"));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/extcontact/sendVerifyMsg")) {
            JSONObject to = server.person(in.optString("userId")) != null
                    ? new JSONObject().put("personId", in.getString("userId")) : userByPhone(in.optString("phone"));
            if (to == null) {
                throw new StubServer.ServerError(404, "no user " + in.optString("userId") + " " + in.optString("phone"));
            }
            if (in.optString("msg").trim().isEmpty()) {
                throw new StubServer.ServerError(400, "no message");
            }
            JSONObject from = server.person(server.caller);
            String phone = phoneOf(server.caller);
            applications.add(new JSONObject().put("id", "a" + (++server.clock)).put("userId", server.caller)
                    .put("name", from == null ? server.caller : from.getString("name")).put("phone", phone == null ? "" : phone)
                    .put("status", 1).put("toUserId", to.getString("personId"))
                    .put("msgType", in.optInt("msgType")).put("lastMsg", new JSONObject().put("msgId", "m" + server.clock)
                            .put("msg", in.getString("msg")).put("fromUserId", server.caller).put("toUserId", to.getString("personId"))
                            .put("read", false)));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/user/saveMyGender")) {
            int gender = in.optInt("gender", -1);
            if (gender < 0 || gender > 2) {
                throw new StubServer.ServerError(400, "no such gender: " + in.opt("gender"));
            }
            JSONObject profile = profiles.computeIfAbsent(server.caller, k -> new JSONObject()).put("gender", gender);
            profile.put("genderSaves", profile.optInt("genderSaves") + 1);
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/statusUserService/status/getChangedStatus")) {
            changedStatusAsks++;
            long since = in.optLong("lastUpdateTime", 0);
            JSONArray changed = new JSONArray();
            for (JSONObject status : server.personStatus.values()) {
                if (status.optLong("updateTime") > since && status.optString("eid").equals(in.optString("eid"))) {
                    changed.put(new JSONObject().put("eid", status.getString("eid")).put("personId", status.getString("personId"))
                            .put("status", status.getString("status")).put("emoji", status.getString("emoji"))
                            .put("type", status.getString("type")).put("status_en", status.optString("status_en")));
                }
            }
            return changed;
        }
        if (path.endsWith("/gateway/openorg/v2/user/getCustomCardInfo")) {
            return customCard(server.caller);
        }
        if (path.endsWith("/gateway/openorg/v2/user/getActivePersonInfo")) {
            return activeCompanies(server.caller);
        }
        if (path.endsWith("/gateway/openorg/v2/user/saveCustomCard")) {
            String eid = in.optString("selectEid");
            if (!eid.isEmpty() && !companyNames(server.caller).containsKey(eid)) {
                throw new StubServer.ServerError(400, "not a company of yours: " + eid);
            }
            JSONObject card = new JSONObject();
            for (String key : Arrays.asList("companyName", "department", "jobTitle", "picId", "selectEid", "extEid")) {
                card.put(key, in.optString(key));
            }
            cards.put(server.caller, card);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/user/getJobTitle")) {
            Set<String> titles = new LinkedHashSet<>();
            for (JSONArray persons : server.orgPersons.values()) {
                for (int i = 0; i < persons.length(); i++) {
                    titles.add(persons.getJSONObject(i).optString("job"));
                }
            }
            titles.addAll(jobTitles.values());
            titles.remove("");
            return new JSONArray(titles);
        }
        if (path.endsWith("/openaccess/user/setJobTitle")) {
            String title = in.optString("jobTitle").trim();
            if (title.isEmpty()) {
                throw new StubServer.ServerError(400, "no job title");
            }
            jobTitles.put(server.caller, title);
            for (JSONArray persons : server.orgPersons.values()) {
                for (int i = 0; i < persons.length(); i++) {
                    if (persons.getJSONObject(i).getString("personId").equals(server.caller)) {
                        persons.getJSONObject(i).put("job", title);
                    }
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/bindDeptGroup.json")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            JSONObject group = server.existingGroup(in.optString("groupId"));
            for (JSONObject other : server.groups.values()) {
                if (org.getString("id").equals(other.optString("orgId"))) {
                    throw new StubServer.ServerError(400, org.getString("name") + " has a group already");
                }
            }
            group.put("orgId", org.getString("id")).put("groupClass", "dept").put("updateTime", StubServer.updateTime(++server.clock));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/directGetGroupId.json")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            for (JSONObject group : server.groups.values()) {
                if (org.getString("id").equals(group.optString("orgId"))) {
                    return new JSONObject().put("groupId", group.getString("groupId"));
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/createGroup.json")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            for (JSONObject other : server.groups.values()) {
                if (org.getString("id").equals(other.optString("orgId"))) {
                    throw new StubServer.ServerError(400, org.getString("name") + " has a group already");
                }
            }
            JSONArray members = new JSONArray();
            JSONArray persons = server.orgPersons.get(org.getString("id"));
            for (int i = 0; i < persons.length(); i++) {
                members.put(persons.getJSONObject(i).getString("personId"));
            }
            String groupId = "g" + (server.groups.size() + 1);
            JSONArray admins = in.optJSONArray("adminPersonIds");
            JSONObject group = new JSONObject().put("groupId", groupId).put("groupType", 2)
                    .put("groupName", in.optString("orgName", org.getString("name"))).put("status", 1)
                    .put("participantIds", new JSONArray()).put("orgId", org.getString("id")).put("groupClass", "dept")
                    .put("managerIds", admins == null ? new JSONArray() : admins)
                    .put("updateTime", StubServer.updateTime(++server.clock));
            server.groups.put(groupId, group);
            StubServer.addUsers(group, members);
            return new JSONObject().put("groupId", groupId);
        }
        if (path.endsWith("/openaccess/contacts/getPersonsByOrgId")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            JSONArray ids = new JSONArray();
            JSONArray persons = server.orgPersons.get(org.getString("id"));
            int count = in.optInt("count", -1);
            for (int i = 0; i < persons.length() && (count < 0 || i < count); i++) {
                ids.put(persons.getJSONObject(i).getString("personId"));
            }
            return new JSONObject().put("persons", server.personInfos(ids)).put("total", persons.length());
        }
        if (path.endsWith("/openaccess/roletag/getRoleByGroupIdForMobile")) {
            JSONArray found = new JSONArray();
            for (JSONObject role : server.roles) {
                if (role.getString("groupId").equals(in.optString("groupId"))
                        && (in.optString("appId").isEmpty() || role.getString("appId").equals(in.optString("appId")))) {
                    found.put(roleInfo(role, "appId"));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/roletag/getPersonByRoleId")) {
            if (!rolePersons.containsKey(in.optString("roleId")) && roleOf(in.optString("roleId")) == null) {
                throw new StubServer.ServerError(404, "no role " + in.optString("roleId"));
            }
            return rolePersons.getOrDefault(in.optString("roleId"), new JSONArray());
        }
        if (path.endsWith("/openaccess/roletag/getRoleByRoleIds")) {
            JSONArray found = new JSONArray();
            for (String id : in.optString("roleIds").split(",")) {
                JSONObject role = roleOf(id.trim());
                if (role != null) {
                    found.put(roleInfo(role, "appid").put("eid", in.optString("eid")));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/extcontact/updateExtUser")) {
            if (in.optString("contactExtId").isEmpty()) {
                throw new StubServer.ServerError(400, "no external friend");
            }
            extRemarks.put(in.getString("contactExtId"), new JSONObject().put("customRemark", in.optJSONArray("customRemark") == null
                    ? new JSONArray() : in.getJSONArray("customRemark")).put("crmType", in.optString("crmType")).put("picId", in.optString("picId")));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/extcontact/settag")) {
            if (in.optString("personId").isEmpty()) {
                throw new StubServer.ServerError(400, "no external friend");
            }
            extTags.put(in.getString("personId"), in.optJSONArray("tags") == null ? new JSONArray() : in.getJSONArray("tags"));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/extcontact/getexttags")) {
            Map<String, JSONArray> byTag = new LinkedHashMap<>();
            for (String tag : extTagNames) {
                byTag.put(tag, new JSONArray());
            }
            for (Map.Entry<String, JSONArray> friend : extTags.entrySet()) {
                for (int i = 0; i < friend.getValue().length(); i++) {
                    byTag.computeIfAbsent(friend.getValue().getString(i), k -> new JSONArray()).put(friend.getKey());
                }
            }
            JSONArray tags = new JSONArray();
            for (Map.Entry<String, JSONArray> tag : byTag.entrySet()) {
                tags.put(new JSONObject().put("tag", tag.getKey()).put("extUsers", tag.getValue()));
            }
            return tags;
        }
        if (path.endsWith("/openaccess/extcontact/canadd")) {
            JSONObject user = userByPhone(in.optString("account"));
            if (user == null) {
                throw new StubServer.ServerError(404, "no user of the app with the number " + in.optString("account"));
            }
            if (acceptFirst.contains(user.getString("personId"))) {
                throw new StubServer.ServerError(1001, user.getString("name") + " must accept your application first");
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/openorg/v2/extfriend/famousUsers")) {
            JSONArray found = new JSONArray();
            for (JSONObject user : famousUsers) {
                if (!user.getString("id").equals(server.caller)) {
                    found.put(user);
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/newrest/getrecommends")) {
            // the caller's contacts who use the app, each with whether it is in the network already
            JSONArray found = new JSONArray();
            for (JSONObject contact : server.contacts.values()) {
                String userId = contact.getString("personId");
                if (userId.equals(in.optString("userid"))) {
                    continue;
                }
                boolean joined = false;
                JSONArray networks = server.companies.getOrDefault(userId, new JSONArray());
                for (int i = 0; i < networks.length(); i++) {
                    joined |= networks.getJSONObject(i).optString("networkid").equals(in.optString("networkid"));
                }
                found.put(new JSONObject().put("userId", userId).put("name", contact.getString("name"))
                        .put("phone", contact.getString("defaultPhone")).put("photoUrl", "")
                        .put("unstatus", joined ? "JOINED" : "UNJOINED").put("hitcount", 1));
            }
            return found;
        }
        if (path.endsWith("/openaccess/contacts/setPersonInfoRemark")) {
            if (server.person(in.optString("id")) == null) {
                throw new StubServer.ServerError(404, "no colleague " + in.optString("id"));
            }
            personRemarks.put(server.caller + "/" + in.getString("id"), in.optString("remark"));
            return Boolean.TRUE;
        }
        if (path.endsWith("/openaccess/newrest/modifyCompanyInfo")) {
            String name = in.optJSONObject("info") == null ? "" : in.getJSONObject("info").optString("name").trim();
            if (name.isEmpty()) {
                throw new StubServer.ServerError(400, "no company name");
            }
            for (JSONArray networks : server.companies.values()) {
                for (int i = 0; i < networks.length(); i++) {
                    if (!networks.getJSONObject(i).optString("eid").equals(in.optString("eid"))
                            && networks.getJSONObject(i).optString("networkname").equals(name)) {
                        throw new StubServer.ServerError(30023, "a company of that name exists");
                    }
                }
            }
            boolean found = false;
            for (JSONArray networks : server.companies.values()) {
                for (int i = 0; i < networks.length(); i++) {
                    if (networks.getJSONObject(i).optString("eid").equals(in.optString("eid"))) {
                        networks.getJSONObject(i).put("networkname", name);
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new StubServer.ServerError(404, "no company " + in.optString("eid"));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/newrest/setChildOrgAdmins")) {
            JSONObject parent = existingOrg(in.optString("parentId"));
            String name = in.optString("orgName").trim();
            for (JSONObject org : server.orgs.values()) {
                if (org.getString("parentId").equals(parent.getString("id")) && org.getString("name").equals(name)) {
                    throw new StubServer.ServerError(400, parent.getString("name") + " has a department " + name + " already");
                }
            }
            String id = "d" + (++server.clock);
            server.addOrg(id, name, parent.getString("id"));
            if (!in.optString("adminUserId").isEmpty()) {
                orgAdmins.put(id, in.getString("adminUserId"));
            }
            return new JSONObject().put("id", id);
        }
        if (path.endsWith("/openaccess/newrest/setOrgAdmins")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            if (!in.optString("orgName").trim().isEmpty()) {
                org.put("name", in.getString("orgName").trim());
            }
            orgAdmins.put(org.getString("id"), in.optString("adminUserId"));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/user/deleteOrg")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            for (JSONObject other : server.orgs.values()) {
                if (other.getString("parentId").equals(org.getString("id"))) {
                    throw new StubServer.ServerError(400, org.getString("name") + " still has departments");
                }
            }
            if (server.orgPersons.get(org.getString("id")).length() > 0) {
                throw new StubServer.ServerError(400, org.getString("name") + " still has members");
            }
            server.orgs.remove(org.getString("id"));
            server.orgPersons.remove(org.getString("id"));
            orgAdmins.remove(org.getString("id"));
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/orgChildren")) {
            String parent = in.optString("orgId");
            parent = "null".equals(parent) ? "" : parent;
            if (!parent.isEmpty()) {
                existingOrg(parent);
            }
            JSONArray children = new JSONArray();
            for (JSONObject org : server.orgs.values()) {
                if (org.getString("parentId").equals(parent)) {
                    children.put(orgInfo(org));
                }
            }
            return children;
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/searchOrg")) {
            JSONArray found = new JSONArray();
            for (JSONObject org : server.orgs.values()) {
                if (!in.optString("orgName").isEmpty() && org.getString("name").contains(in.getString("orgName"))) {
                    found.put(orgInfo(org));
                }
            }
            return found;
        }
        if (path.endsWith("/gateway/openorg/erprole/canModifyPhotoGateway")) {
            JSONObject account = accountOf(server.caller);
            boolean banned = account != null && photoBanned.contains(account.getString("eid"));
            return new JSONObject().put("banModifyPhoto", banned ? 1 : 0);
        }
        if (path.endsWith("/gateway/openorg/user/revealPhone") || path.endsWith("/gateway/openorg/user/viewPhone")) {
            String personId = in.optString("viewPersonId");
            String phone = phoneOf(personId);
            if (phone == null || hiddenPhones.contains(personId)) {
                throw new StubServer.ServerError(403, "the phone number of " + personId + " is not visible");
            }
            return new JSONObject().put("phone", phone).put("areaCode", "+86");
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/adminLogin")) {
            adminLogins.add(new JSONObject().put("eid", in.optString("eid")).put("personId", in.optString("personId")));
            return JSONObject.NULL;
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/checkMobileVisible")) {
            boolean visible = true;
            for (String id : in.optString("personIds").split(",")) {
                visible &= !hiddenPhones.contains(id.trim());
            }
            return visible;
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/createBatchUsers")) {
            JSONArray users = new JSONArray(in.optString("users", "[]"));
            JSONArray created = new JSONArray();
            for (int i = 0; i < users.length(); i++) {
                String name = users.getJSONObject(i).optString("name");
                String mobile = users.getJSONObject(i).optString("mobile");
                if (mobile.isEmpty()) {
                    throw new StubServer.ServerError(400, "no mobile number for " + name);
                }
                JSONObject user = userByPhone(mobile);
                if (user == null) {
                    server.putContact(mobile, "c" + (++server.clock), name.isEmpty() ? mobile : name);
                    user = userByPhone(mobile);
                }
                created.put(new JSONObject().put("id", user.getString("personId")).put("name", user.getString("name"))
                        .put("defaultPhone", mobile).put("status", 1));
            }
            return created;
        }
        if (path.endsWith("/gateway/openorg/v2/contacts/orgPersons")) {
            return server.orgAndPersons(in.optString("orgId")).put("cursor", "");
        }
        if (path.endsWith("/gateway/openorg/v2/linkspace/partners")) {
            List<JSONObject> partners = new ArrayList<>();
            for (JSONObject org : server.extOrgs.values()) {
                if (org.getString("spaceId").equals(in.optString("spaceId")) && org.getString("parentId").isEmpty()
                        && org.getString("name").contains(in.optString("key"))) {
                    partners.add(new JSONObject().put("id", org.getString("id")).put("spaceId", org.getString("spaceId"))
                            .put("partnerName", org.getString("name")).put("partnerEname", org.getString("name"))
                            .put("partnerEid", org.getString("orgInfoId"))
                            .put("userCount", server.extOrgUsers.get(org.getString("id")).length()));
                }
            }
            int size = Math.max(1, in.optInt("size", 20));
            int from = Math.min(partners.size(), (Math.max(1, in.optInt("page", 1)) - 1) * size);
            return new JSONArray(partners.subList(from, Math.min(partners.size(), from + size)));
        }
        if (path.endsWith("/gateway/openorg/v2/user/blackListSetInfo")) {
            return new JSONObject().put("isSeniorExecutive", seniorExecutives.contains(in.optString("personId")))
                    .put("pullBlack", pulledBlack.contains(server.caller + "/" + in.optString("personId")));
        }
        if (path.endsWith("/gateway/openorg/v2/user/changePositiveDate")) {
            return changeProfile("positiveDate", in.optString("positiveDate"));
        }
        if (path.endsWith("/gateway/openorg/v2/user/myNetworks")) {
            return server.companies.getOrDefault(server.caller, new JSONArray());
        }
        if (path.endsWith("/openaccess/openhr/getVisibleContactByPersonId")) {
            JSONArray visible = new JSONArray();
            String phone = phoneOf(in.optString("id"));
            if (phone != null && !hiddenPhones.contains(in.optString("id"))) {
                visible.put(new JSONObject().put("name", "Mobile").put("type", "P").put("value", phone));
            }
            return visible;
        }
        if (path.endsWith("/openaccess/openhr/listOptionByKeys")) {
            return new JSONArray().put(new JSONObject().put("key", in.optString("key"))
                    .put("options", options.getOrDefault(in.optString("key"), new JSONArray())));
        }
        if (path.endsWith("/openaccess/extcontact/getextdefaulttags")) {
            return new JSONArray(defaultExtTags);
        }
        if (path.endsWith("/openaccess/extcontact/remarkedit")) {
            if (in.optString("extcontactid").isEmpty()) {
                throw new StubServer.ServerError(400, "no external friend");
            }
            extRemarks.computeIfAbsent(in.getString("extcontactid"), k -> new JSONObject())
                    .put("remark", in.optJSONObject("remark") == null ? new JSONObject() : in.getJSONObject("remark"));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/newrest/addPerson")) {
            JSONObject org = existingOrg(in.optString("orgId"));
            JSONArray list = in.optJSONArray("personList") == null ? new JSONArray() : in.getJSONArray("personList");
            for (int i = 0; i < list.length(); i++) {
                String id = list.getJSONObject(i).optString("userId");
                JSONObject person = server.person(id);
                if (person == null) {
                    throw new StubServer.ServerError(404, "no person " + id);
                }
                if (!StubServer.contains(server.orgPersons.get(org.getString("id")), "personId", id)) {
                    server.addOrgPerson(org.getString("id"), id, person.getString("name"), "", false);
                }
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/newrest/changeBirthday")) {
            changeProfile("isLunar", in.optBoolean("isLunar"));
            return changeProfile("birthday", in.optString("birthday"));
        }
        if (path.endsWith("/openaccess/newrest/changeHireDate")) {
            return changeProfile("hireDate", in.optString("hireDate"));
        }
        if (path.endsWith("/openaccess/newrest/changeIdentityId")) {
            return changeProfile("identityId", in.optString("identityId"));
        }
        if (path.endsWith("/openaccess/newrest/changeTeamUserName")) {
            return changeProfile("name", in.optString("name"));
        }
        if (path.endsWith("/openaccess/newrest/findAppAdmin")) {
            JSONArray admins = new JSONArray();
            for (String id : appAdmins.getOrDefault(in.optString("eid"), new ArrayList<>())) {
                JSONObject person = server.person(id);
                if (person != null) {
                    admins.put(person);
                }
            }
            return admins;
        }
        if (path.endsWith("/openaccess/newrest/getAllowPropertiesByEid")) {
            return allowedProperties.getOrDefault(in.optString("eid"), new JSONObject());
        }
        if (path.endsWith("/openaccess/newrest/getPersonsByEidAndUserIds")) {
            JSONArray ids = new JSONArray();
            for (String id : in.optString("userIds").split(",")) {
                ids.put(id.trim());
            }
            return new JSONObject().put("persons", server.personInfos(ids));
        }
        if (path.endsWith("/openaccess/newrest/setParttimeJob")) {
            existingOrg(in.optString("orgId"));
            if (server.person(in.optString("personId")) == null) {
                throw new StubServer.ServerError(404, "no person " + in.optString("personId"));
            }
            partTimeJobs.add(new JSONObject().put("orgId", in.getString("orgId")).put("personId", in.getString("personId"))
                    .put("jobTitle", in.optString("jobTitle")));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/orderOrg")) {
            JSONObject parent = existingOrg(in.optString("parentOrgId"));
            List<String> order = new ArrayList<>();
            JSONArray sent = in.optJSONArray("orgIds") == null ? new JSONArray() : in.getJSONArray("orgIds");
            for (int i = 0; i < sent.length(); i++) {
                order.add(sent.getString(i));
            }
            List<String> children = new ArrayList<>();
            for (JSONObject org : server.orgs.values()) {
                if (org.getString("parentId").equals(parent.getString("id"))) {
                    children.add(org.getString("id"));
                }
            }
            if (order.size() != children.size() || !order.containsAll(children)) {
                throw new StubServer.ServerError(400, "not the departments of " + parent.getString("name"));
            }
            Map<String, JSONObject> reordered = new LinkedHashMap<>();
            for (Map.Entry<String, JSONObject> org : server.orgs.entrySet()) {
                if (!children.contains(org.getKey())) {
                    reordered.put(org.getKey(), org.getValue());
                }
            }
            for (String id : order) {
                reordered.put(id, server.orgs.get(id));
            }
            server.orgs.clear();
            server.orgs.putAll(reordered);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/roletag/getCompanyRoleTag")) {
            // the roles of a role group, or, for a group id that is no role group's (the picker sends its eid), all the company's
            boolean group = false;
            for (JSONObject role : server.roles) {
                group |= role.getString("groupId").equals(in.optString("groupId"));
            }
            JSONArray found = new JSONArray();
            for (JSONObject role : server.roles) {
                if ((in.optString("appId").isEmpty() || role.getString("appId").equals(in.optString("appId")))
                        && (!group || role.getString("groupId").equals(in.optString("groupId")))) {
                    found.put(roleInfo(role, "appid"));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/sensitive/upload")) {
            sensitiveViews.add(new JSONObject().put("viewer", server.caller).put("inquiredUserNo", in.optString("inquiredUserNo"))
                    .put("keyInfo", in.optString("keyInfo")));
            return "s" + sensitiveViews.size();
        }
        if (path.endsWith("/openaccess/person/moveorg")) {
            JSONObject data = new JSONObject(in.optString("data", "{}"));
            existingOrg(data.optString("orgId"));
            JSONArray staff = data.optJSONArray("array") == null ? new JSONArray() : data.getJSONArray("array");
            for (int i = 0; i < staff.length(); i++) {
                pendingMoves.put(staff.getJSONObject(i).optString("openId"), new JSONObject().put("status", 1)
                        .put("deptName", data.optString("longName")).put("orgId", data.getString("orgId"))
                        .put("createPersonId", server.caller));
            }
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/user/deptChangeStatus")) {
            return pendingMoves.getOrDefault(server.caller, new JSONObject().put("status", 0));
        }
        return null;
    }

    /**
     * The ecosystem: the organisations and users of the link spaces' partners and of the leagues'
     * enterprises (partner organisations of StubServer.addExtOrg whose spaceId is the space's or
     * the league's), the spaces' role groups, and the spaces and leagues linked to group chats.
     */
    Object ecosystem(String path, JSONObject in) throws Exception {
        if (path.endsWith("/api/linkspace/groupChat/getUserAndOrgInfoByOrgId")) {
            return ecoOrgPage(in.optString("id"), in.optString("orgId"));
        }
        if (path.endsWith("/api/league/organization/pc/getUserAndOrgInfoByOrgId")) {
            return ecoOrgPage(in.optString("organizaId"), in.optString("orgId"));
        }
        if (path.endsWith("/api/linkspace/groupChat/getDefaultDepartmentUser")) {
            existingExtOrg(in.optString("id"));
            return ecoUsers(in.optString("id"));
        }
        if (path.endsWith("/api/league/organization/pc/getDefaultDepartmentUser")) {
            existingExtOrg(in.optString("organizaId"));
            return ecoUsers(in.optString("organizaId"));
        }
        if (path.endsWith("/api/league/organization/pc/listOrganizationByUser")) {
            if (!StubServer.contains(new JSONArray(server.leagues), "id", in.optString("leagueId"))) {
                throw new StubServer.ServerError(404, "no league " + in.optString("leagueId"));
            }
            List<JSONObject> enterprises = new ArrayList<>();
            for (JSONObject org : server.extOrgs.values()) {
                if (org.getString("spaceId").equals(in.getString("leagueId")) && org.getString("parentId").isEmpty()) {
                    enterprises.add(new JSONObject().put("id", org.getString("id")).put("name", org.getString("name"))
                            .put("eid", org.getString("orgInfoId")).put("leagueId", in.getString("leagueId"))
                            .put("shareNumber", subtreeUsers(org.getString("id"), new LinkedHashMap<>()).size()));
                }
            }
            return StubServer.page(enterprises, in);
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/listChildRoleGroupByRoleGroupId")
                || path.endsWith("/api/linkspace/groupChat/listChildRoleGroupByRoleGroupId")) {
            return new JSONObject().put("children", childRoleGroups(in.optString("spaceId"), in.optString("roleGroupId")));
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/listPartnerByRoleGroupId")
                || path.endsWith("/api/linkspace/groupChat/listPartnerByRoleGroupId")) {
            return skipPage(partners(in.optString("spaceId"), in.optString("roleGroupId")), in);
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/listPartnerByNoRoleGroup")) {
            return skipPage(partners(in.optString("spaceId"), ""), in);
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/getUserInfoByEcosphereAndLeagueData")) {
            return new JSONObject().put("list", new JSONArray(pickedEcoUsers(in).values()));
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/setSpaceGroup")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            JSONArray spaceIds = in.optJSONArray("spaceIds") == null ? new JSONArray() : in.getJSONArray("spaceIds");
            JSONArray leagueIds = in.optJSONArray("leagueIds") == null ? new JSONArray() : in.getJSONArray("leagueIds");
            for (int i = 0; i < spaceIds.length(); i++) {
                if (!StubServer.contains(new JSONArray(server.spaces), "id", spaceIds.getString(i))) {
                    throw new StubServer.ServerError(404, "no space " + spaceIds.getString(i));
                }
            }
            for (int i = 0; i < leagueIds.length(); i++) {
                if (!StubServer.contains(new JSONArray(server.leagues), "id", leagueIds.getString(i))) {
                    throw new StubServer.ServerError(404, "no league " + leagueIds.getString(i));
                }
            }
            spaceGroups.put(group.getString("groupId"), new JSONObject().put("spaces", spaceIds).put("leagues", leagueIds));
            return JSONObject.NULL;
        }
        if (path.endsWith("/api/linkspace/groupChat/pc/getSpaceGroup")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            JSONObject linked = spaceGroups.getOrDefault(group.getString("groupId"), new JSONObject());
            JSONArray spaces = new JSONArray();
            JSONArray leagues = new JSONArray();
            for (JSONObject space : server.spaces) {
                if (ids(linked, "spaces").contains(space.getString("id"))) {
                    spaces.put(new JSONObject().put("id", space.getString("id")).put("name", space.getString("name")));
                }
            }
            for (JSONObject league : server.leagues) {
                if (ids(linked, "leagues").contains(league.getString("id"))) {
                    leagues.put(new JSONObject().put("id", league.getString("id")).put("name", league.getString("name")));
                }
            }
            return new JSONObject().put("groupId", group.getString("groupId")).put("spaces", spaces).put("leagues", leagues);
        }
        return null;
    }

    /** External contacts and invitations, department groups, and what the server knows of persons and departments. */
    Object extContacts(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openaccess/extcontact/delextfriend") || path.endsWith("/openaccess/extcontact/delextcontact")) {
            // an accepted partner is an external friend; the app names one by its id, with or without "_ext"
            String id = (in.has("personId") ? in.optString("personId") : in.optString("extcontactid")).replaceAll("_ext$", "");
            JSONObject friend = server.partnersOf(server.caller).get(id);
            if (friend == null || friend.getInt("status") != 6) {
                throw new StubServer.ServerError(404, "no external friend " + id);
            }
            server.partnersOf(server.caller).remove(id);
            extRemarks.remove(id);
            extTags.remove(id);
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/extcontact/remindsms")) {
            String id = in.optString("extcontactid").replaceAll("_ext$", "");
            if (server.person(id) == null && !server.partnersOf(server.caller).containsKey(id) && !unverifiedIds().contains(id)) {
                throw new StubServer.ServerError(404, "no contact " + id);
            }
            smsReminders.add(new JSONObject().put("from", server.caller).put("extContactId", id));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/extcontact/getinviteurl")) {
            JSONObject inviter = server.person(in.optString("personId"));
            if (inviter == null) {
                throw new StubServer.ServerError(404, "no person " + in.optString("personId"));
            }
            return new JSONObject().put("title", inviter.getString("name") + " invites you")
                    .put("url", server.url() + "/ext/invite/" + inviter.getString("id"))
                    .put("content", inviter.getString("name") + " invites you to be external friends");
        }
        if (path.endsWith("/openaccess/extcontact/createunverifieduserext")) {
            String phone = in.optString("phone").trim();
            if (phone.isEmpty()) {
                throw new StubServer.ServerError(400, "no phone number");
            }
            JSONObject user = userByPhone(phone);
            if (user != null) {
                return new JSONObject().put("extid", user.getString("personId") + "_ext");
            }
            return new JSONObject().put("extid", unverified.computeIfAbsent(phone, k -> unverifiedUser(in.optString("name", k))).getString("extid"));
        }
        if (path.endsWith("/openaccess/extcontact/sendinvite")) {
            List<String> extIds = new ArrayList<>();
            for (String id : in.optString("extids").split(",")) {
                if (!id.trim().isEmpty()) {
                    extIds.add(id.trim());
                }
            }
            JSONObject phones = in.optString("phones").isEmpty() ? new JSONObject() : new JSONObject(in.getString("phones"));
            for (java.util.Iterator<String> it = phones.keys(); it.hasNext(); ) {
                String phone = it.next();
                JSONObject user = userByPhone(phone);
                extIds.add(user != null ? user.getString("personId") + "_ext"
                        : unverified.computeIfAbsent(phone, k -> unverifiedUser(phones.optString(k, k))).getString("extid"));
            }
            if (extIds.isEmpty()) {
                throw new StubServer.ServerError(400, "nobody to invite");
            }
            JSONArray list = new JSONArray();
            for (String id : extIds) {
                extInvites.add(new JSONObject().put("from", server.caller).put("extId", id).put("groupId", in.optString("groupid")));
                list.put(new JSONObject().put("extId", id));
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/openaccess/org/getOrgs")) {
            JSONArray found = new JSONArray();
            for (String id : in.optString("orgIds").split(",")) {
                JSONObject org = server.orgs.get(id.trim());
                if (org != null) {
                    found.put(new JSONObject().put("id", org.getString("id")).put("orgInfoId", org.getString("id")).put("name", org.getString("name")));
                }
            }
            return found;
        }
        if (path.endsWith("/openaccess/sendAdminMessage")) {
            if (appAdmins.getOrDefault(in.optString("eid"), new ArrayList<>()).isEmpty()) {
                throw new StubServer.ServerError(404, "the company " + in.optString("eid") + " has no administrator");
            }
            adminMessages.add(new JSONObject().put("eid", in.getString("eid")).put("type", in.optString("type")).put("userName", in.optString("userName")));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/unbindDeptGroup.json")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            if (group.optString("orgId").isEmpty()) {
                throw new StubServer.ServerError(400, group.getString("groupId") + " is no department group");
            }
            group.remove("orgId");
            group.remove("groupClass");
            group.put("updateTime", StubServer.updateTime(++server.clock));
            return JSONObject.NULL;
        }
        if (path.endsWith("/openaccess/contacts/getPersonsByIds")) {
            return server.personInfos(new JSONArray(in.optString("ids", "[]")));
        }
        if (path.endsWith("/openaccess/contacts/getPartHidePersonInfo")) {
            JSONArray ids = new JSONArray(in.optString("ids", "[]"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONArray info = server.personInfos(new JSONArray().put(ids.getString(i)));
                JSONObject person = info.length() == 0 ? new JSONObject() : info.getJSONObject(0);
                found.put(new JSONObject().put("id", ids.getString(i)).put("orgFlagId", person.optString("orgId"))
                        .put("orgFlagName", person.optString("department")).put("realOrgId", person.optString("orgId"))
                        .put("jobLevelName", person.optString("jobTitle")));
            }
            return found;
        }
        if (path.endsWith("/gateway/openorg/api/getRealOrg")) {
            JSONArray info = server.personInfos(new JSONArray().put(server.caller));
            if (info.length() == 0) {
                throw new StubServer.ServerError(404, server.caller + " is in no department");
            }
            List<String> names = new ArrayList<>();
            for (JSONObject org = server.orgs.get(info.getJSONObject(0).getString("orgId")); org != null; org = server.orgs.get(org.getString("parentId"))) {
                names.add(0, org.getString("name"));
            }
            return new JSONObject().put("id", info.getJSONObject(0).getString("orgId"))
                    .put("name", info.getJSONObject(0).getString("department")).put("longName", String.join("_", names));
        }
        if (path.endsWith("/openaccess/contacts/isSubPerson")) {
            boolean sub = false;
            for (Map.Entry<String, JSONArray> org : server.orgPersons.entrySet()) {
                JSONArray persons = org.getValue();
                for (int i = 0; i < persons.length(); i++) {
                    if (persons.getJSONObject(i).getString("personId").equals(server.caller) && persons.getJSONObject(i).getInt("orgUserType") == 1) {
                        JSONObject below = new JSONObject();
                        server.orgPersonIds(org.getKey(), true, below);
                        sub |= below.has(in.optString("personId"));
                    }
                }
            }
            return new JSONObject().put("isSub", sub && !in.optString("personId").equals(server.caller));
        }
        if (path.endsWith("/openaccess/contacts/getClientOrgCasvirPersons")) {
            if (!"unallotPersons".equals(in.optString("orgId"))) {
                return server.orgAndPersons(in.optString("orgId"));
            }
            JSONArray unallotted = new JSONArray();
            for (JSONObject account : server.accounts.values()) {
                if (account.getString("eid").equals(in.optString("eid")) && server.personInfos(new JSONArray().put(account.getString("openId"))).length() == 0) {
                    unallotted.put(new JSONObject().put("personId", account.getString("openId")).put("name", account.getString("name"))
                            .put("orgUserType", 0).put("status", 1));
                }
            }
            return new JSONObject().put("id", "unallotPersons").put("unallotPersons", unallotted).put("unallotPersonCount", unallotted.length());
        }
        if (path.endsWith("/gateway/openimport/open/person/getPersonInfoByJobNo")) {
            JSONArray asked = new JSONObject(in.optString("data", "{}")).optJSONArray("array");
            JSONArray found = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject person = server.person(jobNos.getOrDefault(asked.getString(i), ""));
                if (person != null) {
                    found.put(new JSONObject().put("id", person.getString("id")).put("userName", person.getString("name")).put("jobNo", asked.getString(i)));
                }
            }
            if (found.length() == 0) {
                throw new StubServer.ServerError(404, "no person with the job number");
            }
            return found;
        }
        if (path.endsWith("/gateway/openorg/erprole/getErpRoleByPersonId")) {
            return erpRoles.getOrDefault(server.caller, new JSONObject());
        }
        return null;
    }

    List<String> unverifiedIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject user : unverified.values()) {
            ids.add(user.getString("extid").replaceAll("_ext$", ""));
        }
        return ids;
    }

    JSONObject unverifiedUser(String name) {
        try {
            return new JSONObject().put("extid", "x" + (++server.clock) + "_ext").put("name", name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject existingExtOrg(String id) throws Exception {
        JSONObject org = server.extOrgs.get(id);
        if (org == null) {
            throw new StubServer.ServerError(404, "no organisation " + id);
        }
        return org;
    }

    /** An enterprise's organisations right under orgId (under the enterprise for none) and the users of orgId. */
    JSONObject ecoOrgPage(String enterpriseId, String orgId) throws Exception {
        existingExtOrg(enterpriseId);
        String parent = orgId.isEmpty() ? enterpriseId : existingExtOrg(orgId).getString("id");
        JSONArray orgs = new JSONArray();
        for (JSONObject org : server.extOrgs.values()) {
            if (org.getString("parentId").equals(parent)) {
                orgs.put(new JSONObject().put("id", org.getString("id")).put("name", org.getString("name")).put("orgType", 1));
            }
        }
        return new JSONObject().put("orgs", orgs).put("users", orgId.isEmpty() ? new JSONArray() : ecoUsers(orgId));
    }

    /** The users of one organisation, as EcoUser reads them. */
    JSONArray ecoUsers(String orgId) throws Exception {
        JSONArray users = new JSONArray();
        JSONArray list = server.extOrgUsers.getOrDefault(orgId, new JSONArray());
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            users.put(new JSONObject().put("id", user.getString("wbUserId")).put("userId", user.getString("wbUserId"))
                    .put("oid", user.getString("wbUserId")).put("name", user.getString("name"))
                    .put("department", user.getString("department")).put("jobTitle", user.optString("jobTitle")).put("photoUrl", ""));
        }
        return users;
    }

    /** The users of an organisation and of all organisations below it, by user id. */
    Map<String, JSONObject> subtreeUsers(String orgId, Map<String, JSONObject> into) throws Exception {
        JSONArray users = ecoUsers(orgId);
        for (int i = 0; i < users.length(); i++) {
            into.put(users.getJSONObject(i).getString("userId"), users.getJSONObject(i));
        }
        for (JSONObject org : server.extOrgs.values()) {
            if (org.getString("parentId").equals(orgId)) {
                subtreeUsers(org.getString("id"), into);
            }
        }
        return into;
    }

    /** The role groups of a space right under roleGroupId ("" for the top ones), as RoleGroupsBean reads them. */
    JSONArray childRoleGroups(String spaceId, String roleGroupId) throws Exception {
        JSONArray children = new JSONArray();
        for (JSONObject group : roleGroups) {
            if (group.getString("spaceId").equals(spaceId) && group.getString("parentId").equals(roleGroupId)) {
                int childCount = 0;
                for (JSONObject child : roleGroups) {
                    childCount += child.getString("parentId").equals(group.getString("id")) ? 1 : 0;
                }
                children.put(new JSONObject().put("id", group.getString("id")).put("name", group.getString("name"))
                        .put("spaceId", group.getString("spaceId")).put("childCount", childCount)
                        .put("partnerCount", partners(group.getString("spaceId"), group.getString("id")).size()));
            }
        }
        return children;
    }

    /** The link spaces as the space list reads them: each with its top role groups and the count of its partners in none. */
    List<JSONObject> spaceRows() throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject space : server.spaces) {
            rows.add(new JSONObject(space.toString()).put("roleGroupInfo", new JSONObject()
                    .put("roleGroups", childRoleGroups(space.getString("id"), ""))
                    .put("noRoleGroupPartnerCount", partners(space.getString("id"), "").size())));
        }
        return rows;
    }

    /** The partners of a space in a role group ("" for those in none), as PartnerBean reads them. */
    List<JSONObject> partners(String spaceId, String roleGroupId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject org : server.extOrgs.values()) {
            if (org.getString("spaceId").equals(spaceId) && org.getString("parentId").isEmpty()
                    && org.optString("roleGroupId").equals(roleGroupId)) {
                found.add(new JSONObject().put("id", org.getString("id")).put("name", org.getString("name"))
                        .put("partnerName", org.getString("name")).put("spaceId", spaceId)
                        .put("userCount", subtreeUsers(org.getString("id"), new LinkedHashMap<>()).size()));
            }
        }
        return found;
    }

    /** One page ({list}) of rows: skip rows left out, then at most limit. */
    static JSONObject skipPage(List<JSONObject> rows, JSONObject in) throws Exception {
        int from = Math.min(rows.size(), Math.max(0, in.optInt("skip")));
        int to = Math.min(rows.size(), from + Math.max(0, in.optInt("limit", 20)));
        return new JSONObject().put("list", new JSONArray(rows.subList(from, to))).put("total", rows.size());
    }

    /** The users of what was picked: of each space (all, its partners without a role group, of role groups, partners and organisations) and of each league (all, enterprises, organisations). */
    Map<String, JSONObject> pickedEcoUsers(JSONObject in) throws Exception {
        Map<String, JSONObject> users = new LinkedHashMap<>();
        JSONArray spaces = in.optJSONArray("ecosphere") == null ? new JSONArray() : in.getJSONArray("ecosphere");
        for (int i = 0; i < spaces.length(); i++) {
            JSONObject space = spaces.getJSONObject(i);
            List<String> roleGroupIds = ids(space, "roleGroupIds");
            List<String> partnerIds = ids(space, "partnerIds");
            List<String> orgIds = ids(space, "orgIds");
            for (JSONObject org : server.extOrgs.values()) {
                if (!org.getString("spaceId").equals(space.optString("spaceId"))) {
                    continue;
                }
                boolean partner = org.getString("parentId").isEmpty();
                String group = org.optString("roleGroupId");
                if (partner && (space.optBoolean("isAll") || (space.optBoolean("isNoRoleGroup") && group.isEmpty())
                        || roleGroupIds.contains(group) || partnerIds.contains(org.getString("id"))) || orgIds.contains(org.getString("id"))) {
                    subtreeUsers(org.getString("id"), users);
                }
            }
        }
        JSONArray leagues = in.optJSONArray("league") == null ? new JSONArray() : in.getJSONArray("league");
        for (int i = 0; i < leagues.length(); i++) {
            JSONObject league = leagues.getJSONObject(i);
            List<String> enterpriseIds = ids(league, "organizationIds");
            List<String> orgIds = ids(league, "leagueOrgIds");
            for (JSONObject org : server.extOrgs.values()) {
                if (org.getString("spaceId").equals(league.optString("leagueId"))
                        && ((org.getString("parentId").isEmpty() && (league.optBoolean("isAll") || enterpriseIds.contains(org.getString("id"))))
                        || orgIds.contains(org.getString("id")))) {
                    subtreeUsers(org.getString("id"), users);
                }
            }
        }
        return users;
    }

    /** The ids listed under key, none when it is absent. */
    static List<String> ids(JSONObject picked, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray listed = picked.optJSONArray(key);
        for (int i = 0; listed != null && i < listed.length(); i++) {
            ids.add(listed.getString(i));
        }
        return ids;
    }

    /** The caller's profile field changed: the fields as they now are. */
    JSONObject changeProfile(String field, Object value) throws Exception {
        if (value instanceof String && ((String) value).trim().isEmpty()) {
            throw new StubServer.ServerError(400, "no " + field);
        }
        return profiles.computeIfAbsent(server.caller, k -> new JSONObject()).put(field, value);
    }

    /** The account of the person, or null. */
    JSONObject accountOf(String personId) throws Exception {
        for (JSONObject account : server.accounts.values()) {
            if (personId.equals(account.getString("openId"))) {
                return account;
            }
        }
        return null;
    }

    /** The person's phone number: the account's, else the contact's; null when none is known. */
    String phoneOf(String personId) throws Exception {
        JSONObject account = accountOf(personId);
        if (account != null && !account.optString("phone").isEmpty()) {
            return account.getString("phone");
        }
        for (JSONObject contact : server.contacts.values()) {
            if (contact.getString("personId").equals(personId)) {
                return contact.getString("defaultPhone");
            }
        }
        return null;
    }

    /** The user's card: the saved one over what the server knows of the user. */
    JSONObject customCard(String userId) throws Exception {
        JSONObject card = new JSONObject().put("id", userId);
        for (JSONObject account : server.accounts.values()) {
            if (userId.equals(account.getString("openId"))) {
                card.put("name", account.getString("name")).put("defaultPhone", account.optString("phone"))
                        .put("eName", companyNames(userId).getOrDefault(account.getString("eid"), ""))
                        .put("selectEid", account.getString("eid"));
            }
        }
        JSONArray info = server.personInfos(new JSONArray().put(userId));
        if (info.length() > 0) {
            card.put("department", info.getJSONObject(0).getString("department"))
                    .put("jobTitle", info.getJSONObject(0).getString("jobTitle"));
        }
        JSONObject saved = cards.get(userId);
        if (saved != null) {
            card.put("eName", saved.getString("companyName")).put("department", saved.getString("department"))
                    .put("jobTitle", saved.getString("jobTitle")).put("picId", saved.getString("picId"))
                    .put("selectEid", saved.getString("selectEid"));
        }
        return card;
    }

    /** The companies the user is in: {eid, companyName, department}. */
    JSONArray activeCompanies(String userId) throws Exception {
        JSONArray info = server.personInfos(new JSONArray().put(userId));
        String department = info.length() > 0 ? info.getJSONObject(0).getString("department") : "";
        JSONArray found = new JSONArray();
        for (Map.Entry<String, String> company : companyNames(userId).entrySet()) {
            found.put(new JSONObject().put("eid", company.getKey()).put("companyName", company.getValue())
                    .put("department", department));
        }
        return found;
    }

    /** The names of the companies the user has joined, by eid. */
    Map<String, String> companyNames(String userId) throws Exception {
        Map<String, String> names = new LinkedHashMap<>();
        JSONArray networks = server.companies.getOrDefault(userId, new JSONArray());
        for (int i = 0; i < networks.length(); i++) {
            names.put(networks.getJSONObject(i).getString("eid"), networks.getJSONObject(i).getString("networkname"));
        }
        return names;
    }

    JSONObject existingOrg(String orgId) throws Exception {
        JSONObject org = server.orgs.get(orgId);
        if (org == null) {
            throw new StubServer.ServerError(404, "no department " + orgId);
        }
        return org;
    }

    /** A department as OrgInfo reads it. */
    JSONObject orgInfo(JSONObject org) throws Exception {
        boolean leaf = true;
        for (JSONObject other : server.orgs.values()) {
            leaf &= !other.getString("parentId").equals(org.getString("id"));
        }
        return new JSONObject().put("id", org.getString("id")).put("name", org.getString("name"))
                .put("parentId", org.getString("parentId")).put("isLeaf", leaf)
                .put("personCount", String.valueOf(server.orgPersons.get(org.getString("id")).length()));
    }

    JSONObject roleOf(String roleId) {
        for (JSONObject role : server.roles) {
            if (role.optString("id").equals(roleId)) {
                return role;
            }
        }
        return null;
    }

    /** A role as RoleInfo (appKey "appId") or CompanyRoleTagInfo ("appid") reads it. */
    JSONObject roleInfo(JSONObject role, String appKey) throws Exception {
        return new JSONObject().put("id", role.getString("id")).put("rolename", role.getString("rolename"))
                .put(appKey, role.getString("appId")).put("parentId", role.getString("groupId"))
                .put("personCount", String.valueOf(rolePersons.getOrDefault(role.getString("id"), new JSONArray()).length()));
    }

    /** The user of the app with the phone number: {personId, name}, or null. */
    JSONObject userByPhone(String phone) throws Exception {
        if (phone.isEmpty()) {
            return null;
        }
        JSONObject contact = server.contacts.get(phone);
        if (contact != null) {
            return new JSONObject().put("personId", contact.getString("personId")).put("name", contact.getString("name"));
        }
        for (JSONObject account : server.accounts.values()) {
            if (phone.equals(account.optString("phone"))) {
                return new JSONObject().put("personId", account.getString("openId")).put("name", account.getString("name"));
            }
        }
        return null;
    }
}
