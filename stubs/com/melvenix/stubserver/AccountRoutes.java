// Part of the stand-in for the app's own server (see StubServer): the routes of account (login, companies, registration, sso).
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of account (login, companies, registration, sso): each answer is computed from what is sent and what the server holds. */
public final class AccountRoutes implements StubServer.Routes {
    private final StubServer server;

    /** the company types a new company may have, each with its industries, in the order added */
    final Map<String, List<String>> teamTypes = new LinkedHashMap<>();
    /** dictionary entries ({id, name, code, pid}) for creating a company: industries, their types, scales */
    final List<JSONObject> dictionary = new ArrayList<>();
    /** companies created here by network id: {networkid, eid, networkname, creatorId, creatorName, industry, scale, type} */
    final Map<String, JSONObject> created = new LinkedHashMap<>();
    /** the networks each user has linked to the current team (message assistant relations), by user */
    final Map<String, List<String>> relations = new LinkedHashMap<>();
    /** the desktop sessions of each user ({id, clientName, deviceName}), by user */
    final Map<String, List<JSONObject>> desktops = new LinkedHashMap<>();
    /** each user's switches (mobilePush and the like), by user */
    final Map<String, JSONObject> statuses = new LinkedHashMap<>();
    /** the user agreement in force ({protocolId, protocolUrl}), or null; and the agreements each user agreed to */
    JSONObject protocol;
    final Map<String, List<String>> agreed = new LinkedHashMap<>();
    /** the profile each user saved at registration (userName, functions, industry, scale), by user */
    final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    /** SMS codes sent by the sso service to phones, by phone; the devices bound to each job number */
    final Map<String, String> ssoCodes = new LinkedHashMap<>();
    final Map<String, List<String>> boundDevices = new LinkedHashMap<>();
    /** registration SMS codes by phone */
    final Map<String, String> registerCodes = new LinkedHashMap<>();
    /** enterprise verifications submitted, by eid */
    final Map<String, JSONObject> verifications = new LinkedHashMap<>();
    /** the phone of each registration code's flag (for a resend); the mails sent to each address ("activate", "reset") */
    final Map<String, String> flags = new LinkedHashMap<>();
    final Map<String, List<String>> mails = new LinkedHashMap<>();

    AccountRoutes(StubServer server) {
        this.server = server;
    }

    /** A company type and the industries offered under it. */
    public void addTeamType(String type, String... industries) {
        synchronized (server) {
            teamTypes.put(type, new ArrayList<>(Arrays.asList(industries)));
        }
    }

    /** A dictionary entry: code "industry" or "scale" at the top (pid ""), or a type under the industry pid. */
    public void addDictionary(String code, String pid, String id, String name) throws Exception {
        synchronized (server) {
            dictionary.add(new JSONObject().put("code", code).put("pid", pid).put("id", id).put("name", name));
        }
    }

    /** A company created by someone else, which others may find and join. */
    public void addNetwork(String networkId, String eid, String name, String creatorName) throws Exception {
        synchronized (server) {
            created.put(networkId, new JSONObject().put("networkid", networkId).put("eid", eid).put("networkname", name)
                    .put("creatorName", creatorName).put("networkSubType", "COMPANY"));
        }
    }

    /** The company created under a name, or null. */
    public JSONObject createdCompany(String name) {
        synchronized (server) {
            for (JSONObject company : created.values()) {
                if (company.optString("networkname").equals(name)) {
                    return company;
                }
            }
            return null;
        }
    }

    /** The user leaves a company (from another device). */
    public void leaveCompany(String userId, String networkId) throws Exception {
        synchronized (server) {
            JSONArray joined = server.companies.getOrDefault(userId, new JSONArray());
            for (int i = joined.length() - 1; i >= 0; i--) {
                if (joined.getJSONObject(i).getString("networkid").equals(networkId)) {
                    joined.remove(i);
                }
            }
        }
    }

    /** The networks the user has linked, in the order linked. */
    public List<String> relations(String userId) {
        synchronized (server) {
            return new ArrayList<>(relations.getOrDefault(userId, new ArrayList<>()));
        }
    }

    /** The user is logged in on a desktop device. */
    public void addDesktop(String userId, String id, String clientName, String deviceName) throws Exception {
        synchronized (server) {
            desktops.computeIfAbsent(userId, k -> new ArrayList<>())
                    .add(new JSONObject().put("id", id).put("clientName", clientName).put("deviceName", deviceName));
        }
    }

    /** A desktop logs out by itself. */
    public void endDesktop(String userId, String id) {
        synchronized (server) {
            desktops.getOrDefault(userId, new ArrayList<>()).removeIf(s -> s.optString("id").equals(id));
        }
    }

    public int desktopCount(String userId) {
        synchronized (server) {
            return desktops.getOrDefault(userId, new ArrayList<>()).size();
        }
    }

    /** A user's switch as last set (null if never set). */
    public Object status(String userId, String name) {
        synchronized (server) {
            JSONObject set = statuses.get(userId);
            return set == null ? null : set.opt(name);
        }
    }

    /** A new user agreement comes into force: each user must agree to it. */
    public void putProtocol(String protocolId, String protocolUrl) throws Exception {
        synchronized (server) {
            protocol = new JSONObject().put("protocolId", protocolId).put("protocolUrl", protocolUrl);
        }
    }

    public boolean hasAgreed(String userId, String protocolId) {
        synchronized (server) {
            return agreed.getOrDefault(userId, new ArrayList<>()).contains(protocolId);
        }
    }

    /** The last SMS code the sso service sent to a phone (what its owner reads), or null. */
    public String ssoCode(String phone) {
        synchronized (server) {
            return ssoCodes.get(phone);
        }
    }

    /** The devices bound to a job number, in the order bound. */
    public List<String> boundDevices(String jobNo) {
        synchronized (server) {
            return new ArrayList<>(boundDevices.getOrDefault(jobNo, new ArrayList<>()));
        }
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openaccess/cust/getIndustryData")) {
            JSONArray types = new JSONArray();
            for (Map.Entry<String, List<String>> type : teamTypes.entrySet()) {
                JSONArray children = new JSONArray();
                for (String industry : type.getValue()) {
                    children.put(new JSONObject().put("name", industry));
                }
                types.put(new JSONObject().put("name", type.getKey()).put("children", children));
            }
            return types;
        }
        if (path.endsWith("/openaccess/newrest/getDictionary")) {
            return entries("code", in.optString("code"));
        }
        if (path.endsWith("/openaccess/newrest/getDictionaryByPid")) {
            return entries("pid", in.optString("pid"));
        }
        if (path.endsWith("/openaccess/newrest/createEnterprise")) {
            return createEnterprise(in);
        }
        if (path.endsWith("/openaccess/network/createDefaultNetwork")) {
            if (in.optString("userId").isEmpty()) {
                throw new StubServer.ServerError(400, "no user");
            }
            JSONObject company = create(in.getString("userId"), in.optString("userName"), in.optString("userName"));
            return new JSONObject().put("eid", company.getString("eid"));
        }
        if (path.endsWith("/openaccess/newrest/searchnetworks")) {
            return searchNetworks(in);
        }
        if (path.endsWith("/openapi/client/v1/msgassist/relation/list.json")) {
            return new JSONArray(relations.getOrDefault(server.caller, new ArrayList<>()));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/relation/defaultNetworkId.json")) {
            // the user's default team: the first one joined
            JSONArray joined = server.companies.get(server.caller);
            return new JSONObject().put("defNetworkId", joined == null || joined.length() == 0 ? "" : joined.getJSONObject(0).getString("networkid"));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/relation/create.json")) {
            String networkId = in.optString("networkId");
            if (joined(server.caller, networkId) == null) {
                throw new StubServer.ServerError(403, "not a team you have joined");
            }
            List<String> linked = relations.computeIfAbsent(server.caller, k -> new ArrayList<>());
            if (!linked.contains(networkId)) {
                linked.add(networkId);
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/msgassist/relation/delete.json")) {
            if (!relations.getOrDefault(server.caller, new ArrayList<>()).remove(in.optString("networkId"))) {
                throw new StubServer.ServerError(404, "the team is not linked");
            }
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/desktopOnlineStatus")) {
            return new JSONObject().put("devices", new JSONArray(desktops.getOrDefault(server.caller, new ArrayList<>())));
        }
        if (path.endsWith("/openaccess/newrest/kickOutDeskTopByDeviceIds")) {
            List<JSONObject> sessions = desktops.getOrDefault(server.caller, new ArrayList<>());
            JSONArray ids = in.optJSONArray("deviceIds");
            int before = sessions.size();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                String id = ids.getString(i);
                sessions.removeIf(s -> s.optString("id").equals(id));
            }
            if (sessions.size() == before) {
                throw new StubServer.ServerError(404, "no such desktop login");
            }
            return "";
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/getStatus.action")) {
            String name = in.optString("name");
            if (name.isEmpty()) {
                throw new StubServer.ServerError(400, "no status name");
            }
            JSONObject set = statuses.get(server.caller);
            // a switch never set is on
            return new JSONObject().put(name, set == null || !set.has(name) ? true : set.get(name));
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/setStatus.action")) {
            String name = in.optString("name");
            if (name.isEmpty() || !in.has("value")) {
                throw new StubServer.ServerError(400, "no status name or value");
            }
            statuses.computeIfAbsent(server.caller, k -> new JSONObject()).put(name, in.get("value"));
            return new JSONObject().put(name, in.get("value"));
        }
        if (path.endsWith("/gateway/openorg/protocol/getUserProtocolInfo")) {
            if (protocol == null) {
                return new JSONObject().put("isAgree", true).put("status", 0);
            }
            return new JSONObject(protocol.toString()).put("status", 1)
                    .put("isAgree", hasAgreed(server.caller, protocol.getString("protocolId")));
        }
        if (path.endsWith("/gateway/openorg/protocol/saveUserProtocolInfo")) {
            if (protocol == null || !protocol.getString("protocolId").equals(in.optString("protocolId"))) {
                throw new StubServer.ServerError(404, "no such agreement");
            }
            agreed.computeIfAbsent(server.caller, k -> new ArrayList<>()).add(in.getString("protocolId"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/changeUserName")) {
            return changeUserName(in);
        }
        if (path.endsWith("/openaccess/newrest/saveUserInfos")) {
            if (in.optString("userName").trim().isEmpty()) {
                throw new StubServer.ServerError(400, "no name");
            }
            profiles.put(server.caller, in);
            JSONObject account = account(server.caller);
            if (account != null) {
                account.put("name", in.getString("userName").trim());
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/sendVerifyCode")) {
            String phone = in.optString("phone");
            if (phone.length() < 5) {
                throw new StubServer.ServerError(400, "the phone number is not valid");
            }
            sendCode(phone);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/verifyCheckCodeAndActiveUser") || path.endsWith("/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms")) {
            return activate(in, path.endsWith("KeepSms"));
        }
        if (path.endsWith("/openaccess/custauth/save")) {
            return verify(in);
        }
        if (path.endsWith("/openaccess/custauth/status")) {
            JSONObject held = verifications.get(eidOf(server.caller));
            return held == null ? new JSONObject().put("status", "NONE") : held;
        }
        if (path.endsWith("/openaccess/newrest/joinRequestCancel")) {
            String user = in.optString("userid", server.caller);
            if (joined(user, in.optString("networkid")) == null) {
                throw new StubServer.ServerError(404, "no such request or company");
            }
            leaveCompany(user, in.getString("networkid"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/network/changeLogo")) {
            return changeLogo(in);
        }
        if (path.endsWith("/openaccess/newrest/experienceTeam")) {
            if (in.optString("userId").isEmpty()) {
                throw new StubServer.ServerError(400, "no user");
            }
            JSONObject company = create(in.getString("userId"), in.optString("userName"), in.optString("userName"));
            return new JSONObject().put("eid", company.getString("eid"));
        }
        if (path.endsWith("/openaccess/newrest/getAdminByEid")) {
            // a company's admin is its creator
            JSONArray admins = new JSONArray();
            for (JSONObject company : created.values()) {
                if (company.optString("eid").equals(in.optString("eid")) && company.has("creatorId")) {
                    admins.put(new JSONObject().put("openId", company.getString("creatorId")));
                }
            }
            return admins;
        }
        if (path.endsWith("/openaccess/newrest/sendMsgAndCreateUnactiveUser")) {
            return sendRegisterCode(in);
        }
        if (path.endsWith("/openaccess/newrest/sendByToken")) {
            String phone = flags.get(in.optString("flag"));
            if (phone == null || !phone.equals(in.optString("phone"))) {
                throw new StubServer.ServerError(400, "no code was sent to this phone");
            }
            sendCode(phone);
            return new JSONObject().put("flag", in.getString("flag"));
        }
        if (path.endsWith("/openaccess/newrest/checkPictureCode") || path.endsWith("/openaccess/newrest/checkImageCode")) {
            String id = path.endsWith("checkPictureCode") ? in.optString("codeId") : in.optString("captchaToken");
            if (in.optString("code").isEmpty() || !in.optString("code").equals(server.captchas.remove(id))) {
                throw new StubServer.ServerError(100, "wrong picture code");
            }
            if (path.endsWith("checkPictureCode") && !server.accounts.containsKey(in.optString("phone"))) {
                throw new StubServer.ServerError(100004, "user does not exist");
            }
            sendCode(in.optString("phone"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/sendActiveCode") || path.endsWith("/openaccess/user/trustCode")
                || path.endsWith("/openaccess/user/activeAccount")) {
            if (path.endsWith("/activeAccount") && in.optString("activeToken").isEmpty()) {
                throw new StubServer.ServerError(400, "no activation token");
            }
            sendCode(in.optString("phone"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/checkCode")) {
            checkCode(in.optString("phone"), in.optString("checkCode"), false);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/changePassword")) {
            String phone = in.optString("phone");
            JSONObject account = server.accounts.get(phone);
            if (account == null) {
                throw new StubServer.ServerError(100004, "user does not exist");
            }
            if (in.optString("password").isEmpty()) {
                throw new StubServer.ServerError(400, "no password");
            }
            checkCode(phone, in.optString("checkCode"), true);
            account.put("password", in.getString("password"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/bindPhone")) {
            JSONObject account = account(in.optString("userId"));
            if (account == null) {
                throw new StubServer.ServerError(404, "no such user");
            }
            checkCode(in.optString("account"), in.optString("checkCode"), true);
            account.put("phone", in.getString("account"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/sendActiveEmail") || path.endsWith("/openaccess/user/sendResetEmail")
                || path.endsWith("/openaccess/newrest/sendEmailToActiveUser") || path.endsWith("/openaccess/newrest/sendEmailToResetPassword")) {
            String email = in.optString("email");
            if (!server.accounts.containsKey(email)) {
                throw new StubServer.ServerError(100004, "user does not exist");
            }
            mails.computeIfAbsent(email, k -> new ArrayList<>()).add(path.contains("Reset") ? "reset" : "activate");
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/changeEnterprise")) {
            JSONArray joined = server.companies.getOrDefault(server.caller, new JSONArray());
            JSONObject account = account(server.caller);
            for (int i = 0; account != null && i < joined.length(); i++) {
                if (joined.getJSONObject(i).optString("eid").equals(in.optString("eid"))) {
                    account.put("eid", in.getString("eid"));
                    return new JSONObject().put("eid", in.getString("eid"));
                }
            }
            throw new StubServer.ServerError(403, "not a company you have joined");
        }
        if (path.endsWith("/openaccess/user/verifyIdentity")) {
            JSONObject account = server.accounts.get(in.optString("account"));
            if (account == null) {
                throw new StubServer.ServerError(100004, "user does not exist");
            }
            String sent = decrypt(in.optString("password"), in.getString("account"));
            if (sent.isEmpty() || !sent.equals(decrypt(account.getString("password"), in.getString("account")))) {
                throw new StubServer.ServerError(1004, "wrong password");
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/getPersonsByOids")) {
            JSONArray persons = new JSONArray();
            for (String oid : in.optString("oids").split(",")) {
                JSONArray found = server.personInfos(new JSONArray().put(oid));
                JSONObject person = found.length() > 0 ? found.getJSONObject(0) : server.person(oid);
                if (person != null) {
                    persons.put(person);
                }
            }
            return persons;
        }
        if (path.endsWith("/openaccess/newrest/searchExtPersons")) {
            // the accepted external partners whose name holds the word, from begin, count of them
            String word = in.optString("word").trim().toLowerCase(java.util.Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject partner : server.partnersOf(server.caller).values()) {
                if (!word.isEmpty() && partner.optInt("status") == 6 && partner.optString("name").toLowerCase(java.util.Locale.ROOT).contains(word)) {
                    found.add(new JSONObject().put("wbUserId", partner.getString("userId")).put("name", partner.getString("name"))
                            .put("defaultPhone", partner.optString("phone")));
                }
            }
            int begin = Math.min(Math.max(0, in.optInt("begin")), found.size());
            int end = Math.min(begin + Math.max(1, in.optInt("count", 20)), found.size());
            return new JSONObject().put("hasMore", end < found.size()).put("list", new JSONArray(found.subList(begin, end)));
        }
        if (path.endsWith("/openaccess/user/setJobTitleByManage")) {
            for (JSONArray persons : server.orgPersons.values()) {
                for (int i = 0; i < persons.length(); i++) {
                    if (persons.getJSONObject(i).optString("personId").equals(in.optString("personId"))) {
                        persons.getJSONObject(i).put("job", in.optString("jobTitle"));
                        return new JSONObject();
                    }
                }
            }
            throw new StubServer.ServerError(404, "no such person");
        }
        if (path.endsWith("/openaccess/newrest/canChangeBindPhone")) {
            JSONObject account = account(server.caller);
            if (account == null || account.optString("phone").isEmpty()) {
                throw new StubServer.ServerError(403, "no phone is bound to this account");
            }
            return new JSONObject();
        }
        return null;
    }

    /** A new SMS code for the phone, which its owner reads. */
    void sendCode(String phone) throws Exception {
        if (phone.length() < 5) {
            throw new StubServer.ServerError(400, "the phone number is not valid");
        }
        registerCodes.put(phone, String.format("%06d", (++server.clock * 7919 + phone.hashCode() & 0x7fffffff) % 1_000_000));
    }

    /** The code sent (DES-encrypted under the phone) must be the one sent to the phone; used up when asked. */
    void checkCode(String phone, String checkCode, boolean useUp) throws Exception {
        String code = decrypt(checkCode, phone);
        if (code.isEmpty() || !code.equals(registerCodes.get(phone))) {
            throw new StubServer.ServerError(1004, "wrong verification code");
        }
        if (useUp) {
            registerCodes.remove(phone);
        }
    }

    /**
     * Registration's code, sent once the picture captcha's text and the signed send token match,
     * to a phone that has no registered account yet (2020 for one that has); its flag resends it.
     */
    JSONObject sendRegisterCode(JSONObject in) throws Exception {
        String phone = in.optString("phone");
        if (in.optString("code").isEmpty() || !in.optString("code").equals(server.captchas.remove(in.optString("codeId")))) {
            throw new StubServer.ServerError(100, "wrong picture code");
        }
        String token = server.codeTokens.remove(phone);
        if (token == null || !StubServer.md5((token + server.codeKey).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(in.optString("token"))) {
            throw new StubServer.ServerError(2002, "bad token");
        }
        JSONObject account = server.accounts.get(phone);
        if (account != null && !account.optString("password").isEmpty()) {
            throw new StubServer.ServerError(2020, "the phone is registered");
        }
        sendCode(phone);
        String flag = "r" + server.clock;
        flags.put(flag, phone);
        return new JSONObject().put("flag", flag);
    }

    /** The network's new logo, an uploaded file, on every member's row of it; only a member may change it. */
    JSONObject changeLogo(JSONObject in) throws Exception {
        String networkId = in.optString("networkId");
        if (joined(server.caller, networkId) == null) {
            throw new StubServer.ServerError(403, "not a team you have joined");
        }
        if (!server.files.containsKey(in.optString("logoId"))) {
            throw new StubServer.ServerError(404, "no uploaded logo " + in.optString("logoId"));
        }
        String url = server.url() + "/docrest/doc/user/downloadfile?fileId=" + in.getString("logoId");
        for (JSONArray joined : server.companies.values()) {
            for (int i = 0; i < joined.length(); i++) {
                if (joined.getJSONObject(i).optString("networkid").equals(networkId)) {
                    joined.getJSONObject(i).put("networkphotourl", url);
                }
            }
        }
        if (created.containsKey(networkId)) {
            created.get(networkId).put("networkphotourl", url);
        }
        return new JSONObject().put("logoURL", url);
    }

    /** The eid of a user's account (the company it is logged into), else the user id. */
    String eidOf(String userId) throws Exception {
        JSONObject account = account(userId);
        return account == null ? userId : account.optString("eid");
    }

    /** The dictionary entries whose field (code or pid) is the value sent; top-level ones only for a code. */
    JSONArray entries(String field, String value) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject entry : dictionary) {
            if (!value.isEmpty() && entry.getString(field).equals(value) && (field.equals("pid") || entry.getString("pid").isEmpty())) {
                found.put(new JSONObject().put("id", entry.getString("id")).put("name", entry.getString("name")));
            }
        }
        return found;
    }

    /** A new company of the caller, with the name, industry, scale and type sent; a name taken gives 100016. */
    JSONObject createEnterprise(JSONObject in) throws Exception {
        String name = in.optString("name").trim();
        if (name.isEmpty() || in.optString("scale").isEmpty()) {
            throw new StubServer.ServerError(400, "no name or scale");
        }
        if (createdCompany(name) != null || taken(name)) {
            throw new StubServer.ServerError(100016, "a company named " + name + " exists");
        }
        JSONObject creator = server.person(server.caller);
        JSONObject company = create(server.caller, name, creator == null ? in.optString("account") : creator.optString("name"));
        company.put("industry", in.optString("industry")).put("scale", in.optString("scale")).put("type", in.optString("type"))
                .put("persons", in.optJSONArray("persons"));
        return new JSONObject().put("eid", company.getString("eid"));
    }

    boolean taken(String name) throws Exception {
        for (JSONArray joined : server.companies.values()) {
            for (int i = 0; i < joined.length(); i++) {
                if (joined.getJSONObject(i).optString("networkname").equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A company that the user creates and joins; the app logs into it by its eid, which is also its network id. */
    JSONObject create(String userId, String name, String creatorName) throws Exception {
        String eid = String.valueOf(90000 + created.size() + 1);
        JSONObject company = new JSONObject().put("networkid", eid).put("eid", eid).put("networkname", name)
                .put("creatorId", userId).put("creatorName", creatorName).put("networkSubType", "COMPANY");
        created.put(eid, company);
        server.addCompany(userId, eid, eid, name);
        return company;
    }

    /** The user's joined company of the network, or null. */
    JSONObject joined(String userId, String networkId) throws Exception {
        JSONArray joined = server.companies.get(userId);
        for (int i = 0; joined != null && i < joined.length(); i++) {
            if (joined.getJSONObject(i).getString("networkid").equals(networkId)) {
                return joined.getJSONObject(i);
            }
        }
        return null;
    }

    /** The companies whose name holds the keywords, each with its user count and whether the user joined it; from begin, count of them. */
    JSONArray searchNetworks(JSONObject in) throws Exception {
        String keywords = in.optString("keywords").trim().toLowerCase(java.util.Locale.ROOT);
        if (keywords.isEmpty()) {
            throw new StubServer.ServerError(400, "no keywords");
        }
        Map<String, JSONObject> all = new LinkedHashMap<>();
        for (JSONObject company : created.values()) {
            all.put(company.getString("networkid"), new JSONObject(company.toString()).put("usercount", 0));
        }
        for (JSONArray joined : server.companies.values()) {
            for (int i = 0; i < joined.length(); i++) {
                JSONObject company = joined.getJSONObject(i);
                JSONObject row = all.computeIfAbsent(company.getString("networkid"), k -> new JSONObject());
                for (String field : new String[] {"networkid", "eid", "networkname", "networkSubType"}) {
                    if (!row.has(field)) {
                        row.put(field, company.optString(field));
                    }
                }
                row.put("usercount", row.optInt("usercount") + 1);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : all.values()) {
            if (row.optString("networkname").toLowerCase(java.util.Locale.ROOT).contains(keywords)) {
                row.put("usercount", String.valueOf(row.optInt("usercount")))
                        .put("unstatus", joined(in.optString("userid", server.caller), row.getString("networkid")) != null ? "JOINED" : "")
                        .put("joinable", true);
                found.add(row);
            }
        }
        int begin = Math.max(0, in.optInt("begin", 0));
        int count = in.optInt("count", 20) <= 0 ? 20 : in.optInt("count", 20);
        return new JSONArray(found.subList(Math.min(begin, found.size()), Math.min(begin + count, found.size())));
    }

    /**
     * Registration: the SMS code sent to the phone (sent DES-encrypted under the phone) activates
     * the phone's account, made now if there is none, and logs it in; the code is kept when asked,
     * for the password step that follows.
     */
    Object activate(JSONObject in, boolean keepSms) throws Exception {
        String phone = in.optString("phone");
        String code = decrypt(in.optString("checkCode"), phone);
        if (code.isEmpty() || !code.equals(registerCodes.get(phone))) {
            throw new StubServer.ServerError(1004, "wrong verification code");
        }
        if (!keepSms) {
            registerCodes.remove(phone);
        }
        JSONObject account = server.accounts.get(phone);
        if (account == null) {
            server.addAccount(phone, "", phone, "");
            account = server.accounts.get(phone);
            account.put("phone", phone);
        }
        return server.login(new JSONObject().put("userName", phone).put("password", account.getString("password")));
    }

    /** The last registration SMS code sent to a phone (what its owner reads), or null. */
    public String registerCode(String phone) {
        synchronized (server) {
            return registerCodes.get(phone);
        }
    }

    /** An enterprise verification of the caller's company: the applicant, the company and its uploaded photos, which must be files the server holds. */
    JSONObject verify(JSONObject in) throws Exception {
        if (in.optString("companyName").trim().isEmpty() || in.optString("applyer").trim().isEmpty()) {
            throw new StubServer.ServerError(400, "no company name or applicant");
        }
        for (String photo : new String[] {"handIdPicId", "licensePicId", "instCredPicId"}) {
            if (!in.optString(photo).isEmpty() && !server.files.containsKey(in.getString(photo))) {
                throw new StubServer.ServerError(404, "no uploaded photo " + in.getString(photo));
            }
        }
        verifications.put(eidOf(server.caller), new JSONObject(in.toString()).put("status", "SUBMITTED"));
        return new JSONObject();
    }

    /** The verification submitted for a company, or null. */
    public JSONObject verification(String eid) {
        synchronized (server) {
            return verifications.get(eid);
        }
    }

    /** The name of a user's account as the server holds it, or null. */
    public String nameOf(String userId) throws Exception {
        synchronized (server) {
            JSONObject account = account(userId);
            return account == null ? null : account.optString("name");
        }
    }

    /** The phone bound to the account of a job number (login name), or null. */
    public String phoneOf(String jobNo) {
        synchronized (server) {
            JSONObject account = server.accounts.get(jobNo);
            return account == null ? null : account.optString("phone", null);
        }
    }

    /** The account of a user (by its openId), or null. */
    JSONObject account(String userId) throws Exception {
        for (JSONObject account : server.accounts.values()) {
            if (account.optString("openId").equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The user named by the token pair sent (or the caller) gets the new name. */
    JSONObject changeUserName(JSONObject in) throws Exception {
        String name = in.optString("userName").trim();
        if (name.isEmpty()) {
            throw new StubServer.ServerError(400, "no name");
        }
        String user = server.issued.getOrDefault(in.optString("token"), server.caller);
        JSONObject account = account(user);
        if (account == null) {
            throw new StubServer.ServerError(401, "not signed in");
        }
        account.put("name", name);
        return new JSONObject();
    }

    /**
     * The sso service's routes of this part (StubServer.sso hands each request here first): the
     * reply's data, null for a path not of this part; a refusal throws with its message.
     */
    JSONObject sso(String path, JSONObject in) throws Exception {
        if (path.endsWith("/sms/v2/send/phone") || path.endsWith("/sms/v3/send/phone")) {
            String phone = in.optString("phone");
            if (phone.length() < 5) {
                throw new IllegalArgumentException("the phone number is not valid");
            }
            ssoCodes.put(phone, String.format("%04d", (++server.clock * 7919 + phone.hashCode() & 0x7fffffff) % 10_000));
            return new JSONObject().put("phone", StubServer.masked(phone));
        }
        boolean device = path.endsWith("/user/v2/device/bind") || path.endsWith("/user/v3/device/bind");
        boolean phoneBind = path.endsWith("/user/v2/phone/bind") || path.endsWith("/user/v3/phone/bind");
        if (!device && !phoneBind) {
            return null;
        }
        String code = in.optString("code");
        if (code.isEmpty()) {
            throw new IllegalArgumentException("wrong verification code");
        }
        String jobNo = decrypt(in.optString("jobNo"), code);
        JSONObject account = server.accounts.get(jobNo);
        if (account == null) {
            throw new IllegalArgumentException("no such job number");
        }
        String phone = in.optString("phone");
        String bound = account.optString("phone");
        if (device && !bound.isEmpty()) {
            // the bound phone, shown masked, got the code sent by job number
            if (!StubServer.masked(bound).equals(StubServer.masked(phone)) || !code.equals(account.optString("smsCode", null))) {
                throw new IllegalArgumentException("wrong verification code");
            }
            account.remove("smsCode");
        } else {
            if (!code.equals(ssoCodes.get(phone))) {
                throw new IllegalArgumentException("wrong verification code");
            }
            ssoCodes.remove(phone);
            account.put("phone", phone);
        }
        if (device) {
            boundDevices.computeIfAbsent(jobNo, k -> new ArrayList<>()).add(in.optString("deviceId"));
        }
        return new JSONObject().put("jobNo", jobNo).put("phone", StubServer.masked(account.optString("phone")));
    }

    /** The text DES-encrypted (Base64) under the key, as the app's PasswordCrypto makes it; "" if it does not decrypt. */
    static String decrypt(String text, String key) {
        try {
            byte[] bytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(bytes, "DES"),
                    new javax.crypto.spec.IvParameterSpec(bytes));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
