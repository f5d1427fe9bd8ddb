// Part of the stand-in for the app's own server (see StubServer): the routes of requests that several parts send (the network part's request classes: group classes, announcements, CRM customers, account settings, app messages and the like).
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of requests that several parts send (the network part's request classes): each answer is computed from what is sent and what the server holds. */
public final class CommonRoutes implements StubServer.Routes {
    private final StubServer server;
    /** the group classes, which ChatRoutes adds and lists */
    final Map<String, JSONObject> classifies;
    /** CRM customers by id ({customerId, eid, name, personId, crmType, ownerOid, followers[]}) */
    final Map<String, JSONObject> customers = new LinkedHashMap<>();
    /** messages saved to favourites, oldest first ({id, userId, groupId, msgs}) */
    final List<JSONObject> favorites = new ArrayList<>();
    /** each user's message fast apps (groupAppFIDs as last saved), by user */
    final Map<String, String> msgFastApps = new LinkedHashMap<>();
    /** each department's secrecy settings as last saved, by orgId */
    final Map<String, JSONObject> secrets = new LinkedHashMap<>();
    /** short links by code: the long url */
    final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** the trusted devices of each user ({deviceId, deviceName, deviceOS, lastAccessDay}), by user */
    final Map<String, List<JSONObject>> trustedDevices = new LinkedHashMap<>();
    /** people invited without an account yet, by phone ({extId, name, phone, status 0}) */
    final Map<String, JSONObject> unverified = new LinkedHashMap<>();
    /** check codes handed out after an SMS code was checked: the phone of each */
    final Map<String, String> checkCodes = new LinkedHashMap<>();
    /** medals by user ({medalName, level, logo}) */
    final Map<String, JSONArray> medals = new LinkedHashMap<>();
    /** each enterprise's watermark settings (WaterMarkInfo's fields), by eid */
    final Map<String, JSONObject> watermarks = new LinkedHashMap<>();
    /** hybrid app packages by appId ({codeVer, ver, fileUrl, size, MD5, appIndex}) */
    final Map<String, JSONObject> hybridApps = new LinkedHashMap<>();
    /** robot templates ({bizType, robotDefaultName, order, ...}) and robot button clicks as sent */
    final List<JSONObject> robotTemplates = new ArrayList<>();
    final List<JSONObject> robotClicks = new ArrayList<>();
    /** each user's do-not-disturb setting ({enable, from, to, timezone}), by user */
    final Map<String, JSONObject> doNotDisturb = new LinkedHashMap<>();
    /** each user's default network (eid), by user */
    final Map<String, String> defaultNetworks = new LinkedHashMap<>();
    /** the authorisations of apps to persons, by "oid/appId" ({eid, type, status}) */
    final Map<String, JSONObject> personAuths = new LinkedHashMap<>();
    /** invoices by card id ({cardId, encryptCode, title, amount}) */
    final Map<String, JSONObject> invoices = new LinkedHashMap<>();
    /** translations by "from>to:text" */
    final Map<String, String> translations = new LinkedHashMap<>();
    /** sso tokens handed to light apps: the job number of each */
    final Map<String, String> ssoTokens = new LinkedHashMap<>();
    /** the users for whom the assistant's single chat is enabled */
    final java.util.Set<String> assistantUsers = new java.util.LinkedHashSet<>();
    /** group QR code links shared by users ({userId, url}) */
    final List<JSONObject> shares = new ArrayList<>();
    /** each user's push registration as last sent (the fields of registerAndroidDeviceToken but the openToken), by user */
    final Map<String, JSONObject> pushTokens = new LinkedHashMap<>();

    CommonRoutes(StubServer server) {
        this.server = server;
        this.classifies = server.chatRoutes.classifies;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        Object group = groups(path, in);
        if (group != null) {
            return group;
        }
        Object account = account(path, in);
        if (account != null) {
            return account;
        }
        Object contact = contacts(path, in);
        if (contact != null) {
            return contact;
        }
        return apps(path, in);
    }

    /** Group classes, announcements, group records and settings. */
    Object groups(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openapi/client/v1/groupassist/classify/listGroupByClassify")) {
            existingClassify(in.optString("classifyId"));
            JSONArray list = new JSONArray();
            for (JSONObject group : server.groups.values()) {
                if (in.optString("classifyId").equals(group.optString("classifyId"))
                        && group.optLong("classifiedAt") > in.optLong("updateTime")) {
                    list.put(new JSONObject().put("groupId", group.getString("groupId")));
                }
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/openapi/client/v1/groupassist/classify/deleteClassify")) {
            existingClassify(in.optString("classifyId"));
            classifies.remove(in.getString("classifyId"));
            for (JSONObject group : server.groups.values()) {
                if (in.getString("classifyId").equals(group.optString("classifyId"))) {
                    group.remove("classifyId");
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/groupassist/notice/update")) {
            JSONObject notice = notice(in.optString("noticeId"));
            if (in.optString("title").trim().isEmpty() && in.optString("content").trim().isEmpty()) {
                throw new StubServer.ServerError(400, "an announcement needs a title or content");
            }
            notice.put("title", in.optString("title")).put("content", in.optString("content")).put("updateTime", System.currentTimeMillis());
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/groupassist/notice/delete")) {
            JSONObject notice = notice(in.optString("noticeId"));
            for (List<JSONObject> list : server.notices.values()) {
                list.remove(notice);
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/groupassist/banner/outer/groupDynamics")) {
            // the group's announcements changed after lastTime, newest first
            JSONArray list = new JSONArray();
            for (JSONObject notice : server.notices.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
                if (notice.getLong("updateTime") > in.optLong("lastTime")) {
                    list.put(new JSONObject().put("dynamicType", "notice").put("sourceId", notice.getString("noticeId"))
                            .put("personId", notice.optString("creator")).put("createTime", String.valueOf(notice.getLong("createTime")))
                            .put("updateTime", String.valueOf(notice.getLong("updateTime"))).put("deleted", false)
                            .put("params", new JSONObject().put("title", notice.optString("title")).put("content", notice.optString("content"))));
                }
            }
            return new JSONObject().put("list", list);
        }
        if (path.endsWith("/openapi/client/v1/groupassist/banner/inner/del")) {
            JSONObject group = server.existingGroup(in.optString("groupId"));
            group.remove("sourceId");
            return "";
        }
        if (path.endsWith("/xuntong/ecLite/convers/delGroupRecord.action")) {
            server.existingGroup(in.optString("groupId"));
            server.messages.remove(in.getString("groupId"));
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/updateGroupHeaderId.action")) {
            return server.existingGroup(in.optString("groupId")).put("headerId", in.optString("headerId"))
                    .put("updateTime", StubServer.updateTime(++server.clock));
        }
        if (path.endsWith("/xuntong/ecLite/convers/createSingleGroup.action")) {
            JSONArray users = in.optJSONArray("userIds");
            if (users == null || users.length() == 0) {
                throw new StubServer.ServerError(400, "nobody to chat with");
            }
            JSONObject group = users.length() == 1 ? single(users.getString(0)) : null;
            return group != null ? group : newGroup(users.length() == 1 ? 1 : 2, in.optString("groupName"), users);
        }
        if (path.endsWith("/xuntong/ecLite/convers/obtainGroupId")) {
            if (in.optString("userId").isEmpty()) {
                throw new StubServer.ServerError(400, "no user");
            }
            JSONObject group = single(in.getString("userId"));
            if (group == null) {
                group = newGroup(1, "", new JSONArray().put(in.getString("userId")));
            }
            return new JSONObject().put("groupId", group.getString("groupId"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/clearpunread")) {
            for (JSONObject group : server.groups.values()) {
                group.remove("unreadCount");
            }
            return new JSONObject();
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/getGroupId.json")) {
            JSONObject dept = deptGroup(in.optString("orgId"));
            return dept == null ? new JSONObject().put("groupId", "") : new JSONObject().put("groupId", dept.getString("groupId"))
                    .put("adminIds", dept.optJSONArray("groupManagers"));
        }
        if (path.endsWith("/openapi/client/v1/msgassist/dept/deleteGroup.json")) {
            JSONObject dept = deptGroup(in.optString("orgId"));
            if (dept == null) {
                throw new StubServer.ServerError(404, "the department has no group");
            }
            server.groups.get(dept.getString("groupId")).remove("orgId");
            return new JSONObject();
        }
        if (path.endsWith("/gateway/xt-robot/countAllGroupRobot")) {
            int count = 0;
            for (JSONObject robot : server.robots.values()) {
                count += in.optString("groupId").equals(robot.optString("groupId")) ? 1 : 0;
            }
            return new JSONObject().put("count", count);
        }
        if (path.endsWith("/gateway/xt-robot/buttonClick")) {
            if (!server.robots.containsKey(in.optString("robotId"))) {
                throw new StubServer.ServerError(404, "no robot " + in.optString("robotId"));
            }
            robotClicks.add(new JSONObject(in.toString()).put("userId", server.caller));
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/ecLite/convers/robotTemplateList")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject template : robotTemplates) {
                if (template.optInt("scene", in.optInt("scene")) == in.optInt("scene")) {
                    list.add(template);
                }
            }
            list.sort((a, b) -> Integer.compare(a.optInt("order"), b.optInt("order")));
            return new JSONArray(list);
        }
        if (path.endsWith("/xuntong/ecLite/favorite/add.action")) {
            JSONArray msgs = in.optJSONArray("msgs");
            if (msgs == null || msgs.length() == 0) {
                throw new StubServer.ServerError(400, "nothing to keep");
            }
            JSONObject favorite = new JSONObject(in.toString()).put("id", "fav" + (++server.clock)).put("userId", server.caller);
            favorites.add(favorite);
            return new JSONObject().put("id", favorite.getString("id"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/forceTopPubList")) {
            JSONArray list = new JSONArray();
            for (JSONObject account : server.publicAccounts.values()) {
                if (account.has("forceTopExpireTime")) {
                    list.put(new JSONObject().put("pubId", account.getString("id")).put("groupId", account.optString("groupId"))
                            .put("expireTime", account.getString("forceTopExpireTime")));
                }
            }
            return list;
        }
        if (path.endsWith("/xuntong/ecLite/convers/v2/getDoNotDisturb")) {
            JSONObject dnd = doNotDisturb.get(server.caller);
            return dnd == null ? new JSONObject().put("enable", 0) : dnd;
        }
        if (path.endsWith("/xuntong/ecLite/convers/user/setMultiAttr")) {
            JSONObject attrs = in.optJSONObject("attrs");
            if (attrs == null) {
                throw new StubServer.ServerError(400, "no settings");
            }
            for (java.util.Iterator<String> names = attrs.keys(); names.hasNext(); ) {
                String name = names.next();
                server.userAttrs.put(name, attrs.optString(name));
            }
            return "";
        }
        if (path.endsWith("/xuntong/ecLite/convers/extUpdatePersonIds")) {
            JSONArray list = new JSONArray();
            for (JSONObject partner : server.partnersOf(server.caller).values()) {
                if (partner.getInt("status") == 6 && Long.parseLong(partner.getString("id").substring(1)) > in.optLong("updateTime")) {
                    list.put(partner.getString("userId"));
                }
            }
            return new JSONObject().put("updateTime", server.clock).put("more", false).put("list", list);
        }
        if (path.endsWith("/openapi/client/v1/invite/c/groupQrcode/doShare")) {
            if (in.optString("url").isEmpty()) {
                throw new StubServer.ServerError(400, "no link to share");
            }
            shares.add(new JSONObject().put("userId", server.caller).put("url", in.getString("url")));
            return new JSONObject();
        }
        return null;
    }

    /** Sign-in, passwords, phones, devices and the user's own settings. */
    Object account(String path, JSONObject in) throws Exception {
        if (path.endsWith("/xuntong/authToken.action")) {
            String openToken = in.optString("openToken");
            if (!openToken.startsWith("t-") || !server.issued.containsKey("k-" + openToken.substring(2))) {
                throw new StubServer.ServerError(401, "the token is not valid");
            }
            return new JSONObject().put("extraData", new JSONObject().put("hasOrgPermission", !server.orgs.isEmpty()));
        }
        if (path.endsWith("/xuntong/registerAndroidDeviceToken.action")) {
            // the device's push token, kept for the user signed in with the openToken sent
            String openToken = in.optString("openToken");
            String user = openToken.startsWith("t-") ? server.issued.get("k-" + openToken.substring(2)) : null;
            if (user == null) {
                throw new StubServer.ServerError(401, "the token is not valid");
            }
            in.remove("openToken");
            pushTokens.put(user, in);
            return new JSONObject();
        }
        if (path.endsWith("/xuntong/logout.action")) {
            server.issued.values().removeIf(server.caller::equals);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/checkSmsCode")) {
            String phone = in.optString("phone");
            boolean right = !in.optString("code").isEmpty() && (in.getString("code").equals(server.phoneCodes.get(phone))
                    || in.getString("code").equals(server.accountRoutes.registerCodes.get(phone)));
            JSONObject result = new JSONObject().put("checkSuccess", right);
            if (right) {
                String checkCode = "cc" + (++server.clock);
                checkCodes.put(checkCode, phone);
                result.put("checkCode", checkCode);
            }
            return result;
        }
        if (path.endsWith("/openaccess/newrest/changePassword")) {
            JSONObject account = accountByPhone(checkCodes.remove(in.optString("checkCode")));
            if (account == null) {
                throw new StubServer.ServerError(1001, "the verification has expired");
            }
            account.put("password", in.getString("password"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/changePasswordWithVerifyCode")) {
            JSONObject account = server.accounts.get(in.optString("account"));
            String mobile = in.optString("mobile");
            if (account == null) {
                throw new StubServer.ServerError(100004, "user does not exist");
            }
            if (in.optString("verifyCode").isEmpty() || !(in.getString("verifyCode").equals(server.phoneCodes.get(mobile))
                    || in.getString("verifyCode").equals(server.accountRoutes.registerCodes.get(mobile)))) {
                throw new StubServer.ServerError(20511, "wrong verification code");
            }
            account.put("password", in.getString("newPassword"));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/phoneupdate/updatePhoneAccount")) {
            String token = in.optString("token");
            String openId = token.startsWith("t-") ? server.issued.get("k-" + token.substring(2)) : null;
            String phone = in.optString("phone");
            String code = decrypt(phone, in.optString("checkCode"));
            if (openId == null) {
                throw new StubServer.ServerError(401, "the token is not valid");
            }
            if (!code.equals(server.phoneCodes.get(phone)) && !code.equals(server.accountRoutes.registerCodes.get(phone))) {
                throw new StubServer.ServerError(20511, "wrong verification code");
            }
            server.boundPhones.put(openId, phone);
            for (JSONObject account : server.accounts.values()) {
                if (openId.equals(account.getString("openId"))) {
                    account.put("phone", phone);
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/checkUpdatePhone")) {
            JSONObject owner = accountByPhone(in.optString("phone"));
            if (in.optString("phone").isEmpty()) {
                throw new StubServer.ServerError(400, "no phone number");
            }
            if ((owner != null && !owner.getString("openId").equals(in.optString("openId")))
                    || (server.boundPhones.containsValue(in.getString("phone")) && !in.getString("phone").equals(server.boundPhones.get(in.optString("openId"))))) {
                throw new StubServer.ServerError(20512, "the number is bound to another account");
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/changePhoto")) {
            // the photo's part came in the upload (receiveLog keeps the file's bytes last)
            if (in.optJSONArray("files") == null || in.getJSONArray("files").length() == 0) {
                throw new StubServer.ServerError(400, "no photo");
            }
            String fileId = server.addFile(server.uploadedLogs.remove(server.uploadedLogs.size() - 1));
            String photoUrl = server.url() + "/docrest/doc/user/downloadfile?id=" + fileId;
            for (JSONObject account : server.accounts.values()) {
                if (server.caller.equals(account.getString("openId"))) {
                    account.put("photoUrl", photoUrl);
                }
            }
            return new JSONObject().put("photoURL", photoUrl);
        }
        if (path.endsWith("/openaccess/qrcode/decode")) {
            // the QR code in the uploaded picture (receiveLog keeps the file's bytes last)
            if (in.optJSONArray("files") == null || in.getJSONArray("files").length() == 0) {
                throw new StubServer.ServerError(400, "no picture");
            }
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(
                    new java.io.ByteArrayInputStream(server.uploadedLogs.remove(server.uploadedLogs.size() - 1)));
            if (image == null) {
                throw new StubServer.ServerError(400, "not a picture");
            }
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            try {
                return new JSONObject().put("data", new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
                        new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
            } catch (com.google.zxing.NotFoundException e) {
                throw new StubServer.ServerError(404, "no QR code in the picture");
            }
        }
        if (path.endsWith("/openaccess/tokenauth/delTrustedDevice")) {
            List<JSONObject> devices = trustedDevices.getOrDefault(server.caller, new ArrayList<>());
            if (!devices.removeIf(device -> device.optString("deviceId").equals(in.optString("deviceId")))) {
                throw new StubServer.ServerError(404, "no trusted device " + in.optString("deviceId"));
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/network/setDefaultNetwork")) {
            JSONArray joined = server.companies.getOrDefault(server.caller, new JSONArray());
            for (int i = 0; i < joined.length(); i++) {
                if (joined.getJSONObject(i).getString("eid").equals(in.optString("eid"))) {
                    defaultNetworks.put(server.caller, in.getString("eid"));
                    return new JSONObject();
                }
            }
            throw new StubServer.ServerError(1, "not a member of the network");
        }
        if (path.endsWith("/openaccess/newrest/isSpaceOnlyUser")) {
            JSONArray joined = server.companies.getOrDefault(server.caller, new JSONArray());
            boolean spaceOnly = joined.length() > 0;
            for (int i = 0; i < joined.length(); i++) {
                spaceOnly &= "SPACE".equals(joined.getJSONObject(i).optString("networkSubType"));
            }
            return new JSONObject().put("isSpaceUser", spaceOnly).put("timeInterval", 0);
        }
        if (path.endsWith("/openaccess/cooperation/openOrgListV2")) {
            JSONArray orgs = new JSONArray();
            JSONArray joined = server.companies.getOrDefault(server.caller, new JSONArray());
            for (int i = 0; i < joined.length(); i++) {
                orgs.put(new JSONObject().put("eid", joined.getJSONObject(i).getString("eid")).put("name", joined.getJSONObject(i).getString("networkname")));
            }
            return orgs.toString();
        }
        if (path.endsWith("/openaccess/org/getInternalOrgFlags")) {
            JSONObject flags = new JSONObject();
            for (JSONObject org : server.orgs.values()) {
                if (org.has("orgFlagId")) {
                    flags.put(org.getString("orgFlagId"), org.optString("flagGroup"));
                }
            }
            return flags;
        }
        if (path.endsWith("/gateway/xt-robot/xy/introduce")) {
            // the assistant's single chat is enabled for the caller
            assistantUsers.add(server.caller);
            return "";
        }
        if (path.endsWith("/openaccess/openadmin/json/getWatermark")) {
            JSONObject mark = watermarks.get(in.optString("eid"));
            return mark == null ? new JSONObject().put("flag", false) : mark;
        }
        if (path.endsWith("/openapi/client/v1/authorization/rest/personauth/update")) {
            if (in.optString("appId").isEmpty() || in.optString("oid").isEmpty()) {
                throw new StubServer.ServerError(400, "no app or person");
            }
            personAuths.put(in.getString("oid") + "/" + in.getString("appId"), new JSONObject().put("eid", in.optString("eid"))
                    .put("type", in.optInt("type")).put("status", in.optInt("status")));
            return new JSONObject();
        }
        if (path.endsWith("/gateway/sso-service/lapp/getSsoToken") || path.endsWith("/sso-service/v2/lapp/getSsoToken")) {
            JSONObject body;
            if (!server.accounts.containsKey(in.optString("jobNo"))) {
                body = new JSONObject().put("code", "1").put("success", false).put("message", "no such job number").put("data", JSONObject.NULL);
            } else {
                String token = "sso-" + (++server.clock);
                ssoTokens.put(token, in.getString("jobNo"));
                body = new JSONObject().put("code", "0").put("success", true).put("message", "").put("data", new JSONObject().put("ssoToken", token));
            }
            return new StubServer.Whole(new JSONObject().put("status", "0").put("message", "").put("responseBody", body)
                    .put("responseHead", new JSONObject().put("appVersion", "").put("configVersion", "").put("validateTime", 0)));
        }
        return null;
    }

    /** External friends, CRM customers, departments' secrecy, roles and medals. */
    Object contacts(String path, JSONObject in) throws Exception {
        if (path.endsWith("/openaccess/contacts/setPersonShortPhone")) {
            // the caller's short number: digits, at most 15, or none to clear it; person infos then carry it
            String shortPhone = in.optString("shortPhone").trim();
            if (!shortPhone.matches("[0-9]{0,15}")) {
                throw new StubServer.ServerError(400, "a short number is up to 15 digits");
            }
            server.contactsRoutes.profiles.computeIfAbsent(server.caller, k -> new JSONObject()).put("shortPhone", shortPhone);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/addexttag")) {
            // a label of the user's own, held with no friend in it yet; a blank or taken name is refused
            String tag = in.optString("tagName").trim();
            if (tag.isEmpty()) {
                throw new StubServer.ServerError(400, "no tag name");
            }
            if (tagTaken(tag)) {
                throw new StubServer.ServerError(409, "a tag named " + tag + " exists");
            }
            server.contactsRoutes.extTagNames.add(tag);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/renameexttag")) {
            String from = in.optString("fromTagName");
            String to = in.optString("toTagName").trim();
            if (to.isEmpty()) {
                throw new StubServer.ServerError(400, "no tag name");
            }
            if (!tagTaken(from)) {
                throw new StubServer.ServerError(404, "no tag " + from);
            }
            if (!to.equals(from) && tagTaken(to)) {
                throw new StubServer.ServerError(409, "a tag named " + to + " exists");
            }
            List<String> names = server.contactsRoutes.extTagNames;
            if (names.contains(from)) {
                names.set(names.indexOf(from), to);
            }
            for (JSONArray tags : server.contactsRoutes.extTags.values()) {
                for (int i = 0; i < tags.length(); i++) {
                    if (tags.getString(i).equals(from)) {
                        tags.put(i, to);
                    }
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/deleteexttag")) {
            boolean found = server.contactsRoutes.extTagNames.remove(in.optString("tagName"));
            for (JSONArray tags : server.contactsRoutes.extTags.values()) {
                for (int i = tags.length() - 1; i >= 0; i--) {
                    if (tags.getString(i).equals(in.optString("tagName"))) {
                        tags.remove(i);
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new StubServer.ServerError(404, "no tag " + in.optString("tagName"));
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/editexttaguser")) {
            String tag = in.optString("tagName");
            if (tag.trim().isEmpty()) {
                throw new StubServer.ServerError(400, "no tag name");
            }
            JSONArray added = in.optJSONArray("addPersonIds");
            for (int i = 0; added != null && i < added.length(); i++) {
                JSONArray tags = server.contactsRoutes.extTags.computeIfAbsent(added.getString(i), k -> new JSONArray());
                if (!holds(tags, tag)) {
                    tags.put(tag);
                }
            }
            JSONArray removed = in.optJSONArray("delPersonIds");
            for (int i = 0; removed != null && i < removed.length(); i++) {
                JSONArray tags = server.contactsRoutes.extTags.getOrDefault(removed.getString(i), new JSONArray());
                for (int j = tags.length() - 1; j >= 0; j--) {
                    if (tags.getString(j).equals(tag)) {
                        tags.remove(j);
                    }
                }
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/ignoreExtUser")) {
            if (server.partnersOf(server.caller).remove(in.optString("invitedExtId")) == null) {
                throw new StubServer.ServerError(404, "no partner request from " + in.optString("invitedExtId"));
            }
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/extcontact/getExtUserAcceptDetail")) {
            JSONObject partner = server.partnersOf(server.caller).get(in.optString("userId"));
            if (partner == null) {
                throw new StubServer.ServerError(404, "no partner request from " + in.optString("userId"));
            }
            return new JSONObject().put("status", partner.getInt("status")).put("msgList", new JSONArray().put(new JSONObject()
                    .put("msgId", partner.getString("id")).put("fromUserId", partner.getString("userId")).put("toUserId", server.caller)
                    .put("msg", partner.optString("name")).put("creatTime", partner.getString("id").substring(1))));
        }
        if (path.endsWith("/openaccess/extcontact/getShareLink")) {
            JSONObject person = server.person(in.optString("extId"));
            String code = Long.toString(++server.clock, 36);
            shortLinks.put(code, "ext:" + in.optString("extId"));
            return new JSONObject().put("url", server.url() + "/s/" + code)
                    .put("title", person == null ? in.optString("extId") : person.getString("name")).put("content", "");
        }
        if (path.endsWith("/openaccess/extcontact/checkRelationshipByPhone")) {
            String phone = in.optString("phone");
            JSONObject contact = server.contacts.get(phone);
            if (contact != null && server.person(contact.getString("personId")) != null) {
                return new JSONObject().put("type", 1).put("personId", contact.getString("personId"));
            }
            for (JSONObject partner : server.partnersOf(server.caller).values()) {
                if (phone.equals(partner.optString("phone")) && partner.getInt("status") == 6) {
                    return new JSONObject().put("type", 2).put("extperson", new JSONArray().put(new JSONObject()
                            .put("id", partner.getString("userId")).put("name", partner.getString("name")).put("defaultPhone", phone)));
                }
            }
            return new JSONObject().put("type", 0);
        }
        if (path.endsWith("/openaccess/extcontact/invitebycard")) {
            // the card's phone: a user of the app already (their extId) or a new invitation
            JSONObject phones = new JSONObject(in.optString("phones", "{}"));
            String phone = phones.length() == 0 ? "" : phones.optString(phones.keys().next());
            if (phone.isEmpty()) {
                return new StubServer.Whole(StubServer.envelope(false, 400, "no phone number on the card", null));
            }
            JSONObject data = new JSONObject().put("list", new JSONArray());
            JSONObject contact = server.contacts.get(phone);
            if (contact != null) {
                data.getJSONArray("list").put(new JSONObject().put("extId", contact.getString("personId")));
            } else {
                data.put("personId", invite(phone, phone).getString("extId"));
            }
            return new StubServer.Whole(StubServer.envelope(true, 0, "", data));
        }
        if (path.endsWith("/openaccess/newrest/createbatchunverifieduserext")) {
            JSONArray sent = new JSONArray(new String(java.util.Base64.getDecoder().decode(in.optString("userStr")), StandardCharsets.UTF_8));
            JSONArray users = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                String phone = sent.getJSONObject(i).optString("phone");
                JSONObject contact = server.contacts.get(phone);
                users.put(contact != null ? new JSONObject().put("extId", contact.getString("personId")).put("name", contact.getString("name"))
                        .put("phone", phone).put("status", 1) : invite(phone, sent.getJSONObject(i).optString("name")));
            }
            return users;
        }
        if (path.endsWith("/openaccess/extcontact/moveCustom")) {
            if (in.optString("customerPersonId").isEmpty()) {
                throw new StubServer.ServerError(400, "no contact");
            }
            JSONObject person = server.person(in.getString("customerPersonId"));
            String id = in.optString("customerId").isEmpty() ? "cu" + (++server.clock) : in.getString("customerId");
            customers.put(id, new JSONObject().put("customerId", id).put("eid", server.caller.isEmpty() ? "" : eidOf(server.caller))
                    .put("name", in.optString("crmCompany", person == null ? id : person.getString("name")))
                    .put("personId", in.getString("customerPersonId")).put("crmType", in.optString("crmType"))
                    .put("ownerOid", server.caller).put("followers", new JSONArray()));
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/user/getCustomerByName") || path.endsWith("/openaccess/user/getCustomerList")) {
            List<JSONObject> found = new ArrayList<>();
            String oid = in.optString("oid");
            for (JSONObject customer : customers.values()) {
                boolean mine = oid.equals(customer.getString("ownerOid"));
                boolean follows = holds(customer.getJSONArray("followers"), oid);
                String type = in.optString("findType", "all");
                if (customer.getString("eid").equals(in.optString("eid"))
                        && customer.getString("name").contains(in.optString("keyword"))
                        && ("my".equals(type) ? mine : !"follow".equals(type) || follows)) {
                    // ContactItem's fields: status 1 for a customer the user owns or follows, 2 for one they may ask to follow
                    JSONObject owner = server.person(customer.getString("ownerOid"));
                    found.add(new JSONObject().put("id", customer.getString("customerId")).put("companyName", customer.getString("name"))
                            .put("responsiblePersonName", owner == null ? "" : owner.getString("name"))
                            .put("urlParam", "redirectUrl=" + java.net.URLEncoder.encode("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/"
                                    + customer.getString("customerId"), "UTF-8"))
                            .put("status", mine || follows ? 1 : 2));
                }
            }
            int size = Math.max(1, Integer.parseInt(in.optString("pageSize", "20")));
            int from = Math.min(found.size(), Math.max(0, Integer.parseInt(in.optString("page", "1")) - 1) * size);
            return new JSONObject().put("appId", "crm").put("list", new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        }
        if (path.endsWith("/openaccess/user/applyFollow")) {
            JSONObject customer = customers.get(in.optString("customerId"));
            if (customer == null) {
                throw new StubServer.ServerError(404, "no customer " + in.optString("customerId"));
            }
            if (!holds(customer.getJSONArray("followers"), in.optString("applyFollowOid"))) {
                customer.getJSONArray("followers").put(in.optString("applyFollowOid"));
            }
            return new JSONObject().put("applyOid", in.optString("applyFollowOid")).put("approvalOid", customer.getString("ownerOid"))
                    .put("approvalPId", customer.getString("ownerOid")).put("hasFollowed", true);
        }
        if (path.endsWith("/openapi/third/v1/crmcommon/index/crmUser")) {
            for (JSONObject customer : customers.values()) {
                if (customer.getString("eid").equals(in.optString("eid")) && (in.optString("oid").equals(customer.getString("ownerOid"))
                        || holds(customer.getJSONArray("followers"), in.optString("oid")))) {
                    return true;
                }
            }
            return false;
        }
        if (path.endsWith("/openaccess/extcontact/getCrmType")) {
            List<String> types = new ArrayList<>();
            for (JSONObject customer : customers.values()) {
                if (customer.getString("eid").equals(in.optString("eid")) && !types.contains(customer.getString("crmType"))) {
                    types.add(customer.getString("crmType"));
                }
            }
            return new JSONArray(types);
        }
        if (path.endsWith("/openaccess/newrest/getSecretInfo")) {
            JSONObject secret = secrets.get(in.optString("orgId"));
            return secret == null ? new JSONObject().put("isSecret", "0").put("hidetype", "0").put("visitype", "0") : secret;
        }
        if (path.endsWith("/openaccess/newrest/saveSecretInfo")) {
            if (!server.orgs.containsKey(in.optString("orgId"))) {
                throw new StubServer.ServerError(404, "no department " + in.optString("orgId"));
            }
            JSONObject secret = new JSONObject().put("hidetype", in.optString("hidetype")).put("visitype", in.optString("visitype"))
                    .put("isSecret", "1".equals(in.optString("hidetype")) || "1".equals(in.optString("visitype")) ? "1" : "0")
                    .put("hidePerson", persons(in.optString("hidePerson"))).put("visiPerson", persons(in.optString("visiPerson")));
            secrets.put(in.getString("orgId"), secret);
            return new JSONObject();
        }
        if (path.endsWith("/openaccess/newrest/getCompanyRoleTagByToken")) {
            JSONArray tags = new JSONArray();
            for (JSONObject role : server.roles) {
                JSONArray persons = server.contactsRoutes.rolePersons.get(role.getString("id"));
                tags.put(new JSONObject().put("id", role.getString("id")).put("rolename", role.getString("rolename"))
                        .put("appid", role.getString("appId")).put("eid", in.optString("eid"))
                        .put("personCount", String.valueOf(persons == null ? 0 : persons.length())));
            }
            return tags;
        }
        if (path.endsWith("/openaccess/newrest/getAllSignAdminByToken")) {
            JSONArray ids = new JSONArray();
            JSONArray persons = server.contactsRoutes.rolePersons.getOrDefault(in.optString("roleId"), new JSONArray());
            for (int i = 0; i < persons.length(); i++) {
                ids.put(persons.getJSONObject(i).getString("openId"));
            }
            return ids;
        }
        if (path.endsWith("/openaccess/medal/getUserMedals")) {
            return medals.getOrDefault(in.optString("userId"), new JSONArray());
        }
        if (path.endsWith("/openaccess/newrest/getUserExtProfile")) {
            // who may add the caller as an external friend: the server keeps no other setting than the default
            return new JSONObject().put("canAdd", true).put("needVerify", true);
        }
        if (path.endsWith("/openaccess/contacts/getChangePersonIds")) {
            long since = in.optString("updateTime").isEmpty() ? -1 : Long.parseLong(in.getString("updateTime"));
            JSONArray ids = new JSONArray();
            for (JSONArray persons : server.orgPersons.values()) {
                for (int i = 0; i < persons.length(); i++) {
                    if (persons.getJSONObject(i).optLong("changedAt") > since) {
                        ids.put(persons.getJSONObject(i).getString("personId"));
                    }
                }
            }
            return new StubServer.Whole(new JSONObject().put("success", true).put("updateTime", String.valueOf(server.clock)).put("list", ids));
        }
        if (path.endsWith("/openaccess/shortlink/generateshortlink")) {
            if (!in.optString("url").startsWith("http")) {
                throw new StubServer.ServerError(400, "not a link: " + in.optString("url"));
            }
            String code = Long.toString(++server.clock, 36);
            shortLinks.put(code, in.getString("url"));
            return new JSONObject().put("url", server.url() + "/s/" + code);
        }
        return null;
    }

    /** Group apps, message fast apps, hybrid apps, invoices and translations. */
    Object apps(String path, JSONObject in) throws Exception {
        if (path.endsWith("/c/api/qrcode/app_base_url")) {
            // a scanned jump code's app: the web address the app centre holds for it; an unknown app as an unknown code
            JSONObject app = server.lightAppRoutes.apps.get(in.optString("appid"));
            return new StubServer.Whole(app == null ? new JSONObject().put("code", 60020).put("msg", "no app " + in.optString("appid")).put("data", new JSONObject())
                    : new JSONObject().put("code", 0).put("msg", "").put("data", new JSONObject().put("appurl", app.optString("webURL"))));
        }
        if (path.endsWith("/gateway/appservice/messageFastAppRest/getAllMsgFastApp")) {
            return new JSONObject().put("appList", new JSONArray(server.groupApps.values()));
        }
        if (path.endsWith("/gateway/appservice/messageFastAppRest/saveUserMsgFastApps")) {
            for (String fid : in.optString("groupAppFIDs").split(",")) {
                if (!fid.isEmpty() && !server.groupApps.containsKey(fid)) {
                    throw new StubServer.ServerError(404, "no app " + fid);
                }
            }
            msgFastApps.put(server.caller, in.optString("groupAppFIDs"));
            return in.optString("groupAppFIDs");
        }
        if (path.endsWith("/openaccess/groupAppRest/getGPAppDetail")) {
            JSONArray apps = new JSONArray();
            for (String fid : in.optString("groupAppFIDs").split(",")) {
                if (server.groupApps.containsKey(fid)) {
                    apps.put(server.groupApps.get(fid));
                }
            }
            return new JSONObject().put("appList", apps);
        }
        if (path.endsWith("/openaccess/hybrid/getEnableHybridApp")) {
            JSONObject app = hybridApps.get(in.optString("appId"));
            return app == null ? JSONObject.NULL : app;
        }
        if (path.endsWith("/api/workflow/invoiceapi/invoice/getCardSign")) {
            if (in.optString("sourceType").isEmpty()) {
                throw new StubServer.ServerError(400, "no source");
            }
            String nonce = Long.toString(++server.clock, 36);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            StringBuilder sign = new StringBuilder();
            for (byte b : sha1.digest((in.getString("sourceType") + nonce + timestamp).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            return new JSONObject().put("nonceStr", nonce).put("timestamp", timestamp).put("cardSign", sign.toString())
                    .put("cardType", "INVOICE").put("appId", in.getString("sourceType")).put("apiTicket", "");
        }
        if (path.endsWith("/api/workflow/invoiceapi/invoice/getInvoices")) {
            JSONArray params = in.optJSONArray("params");
            JSONArray found = new JSONArray();
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject invoice = invoices.get(params.getJSONObject(i).optString("cardId"));
                if (invoice == null || !invoice.getString("encryptCode").equals(params.getJSONObject(i).optString("encryptCode"))) {
                    throw new StubServer.ServerError(404, "no invoice " + params.getJSONObject(i).optString("cardId"));
                }
                found.put(invoice);
            }
            return found;
        }
        if (path.endsWith("/oppo-translate-service/language/query/translate")) {
            String translated = translations.get(in.optString("from") + ">" + in.optString("to") + ":" + in.optString("q"));
            if (translated == null) {
                translated = translations.get("auto>" + in.optString("to") + ":" + in.optString("q"));
            }
            if (translated == null) {
                throw new StubServer.ServerError(404, "no translation");
            }
            return new JSONObject().put("translation", new JSONArray().put(translated));
        }
        return null;
    }

    /** A group class with its number of groups (and the group named, if any). */
    JSONObject classifyOf(String id, String groupId) throws Exception {
        JSONObject classify = new JSONObject(existingClassify(id).toString());
        int count = 0;
        for (JSONObject group : server.groups.values()) {
            count += id.equals(group.optString("classifyId")) ? 1 : 0;
        }
        return groupId == null ? classify.put("count", count) : classify.put("count", count).put("groupId", groupId);
    }

    JSONObject existingClassify(String id) throws Exception {
        JSONObject classify = classifies.get(id);
        if (classify == null) {
            throw new StubServer.ServerError(404, "no group class " + id);
        }
        return classify;
    }

    JSONObject notice(String noticeId) throws Exception {
        for (List<JSONObject> list : server.notices.values()) {
            for (JSONObject notice : list) {
                if (notice.getString("noticeId").equals(noticeId)) {
                    return notice;
                }
            }
        }
        throw new StubServer.ServerError(404, "The announcement does not exist");
    }

    /** The caller's single chat with the user, or null. */
    JSONObject single(String userId) throws Exception {
        for (JSONObject group : server.groups.values()) {
            JSONArray ids = group.getJSONArray("participantIds");
            if (group.getInt("groupType") == 1 && holds(ids, userId) && holds(ids, server.caller)) {
                return group;
            }
        }
        return null;
    }

    /** A new group of the caller (its manager) and the users. */
    JSONObject newGroup(int groupType, String groupName, JSONArray users) throws Exception {
        int n = server.groups.size() + 1;
        while (server.groups.containsKey("g" + n)) {
            n++;
        }
        JSONObject group = new JSONObject().put("groupId", "g" + n).put("groupType", groupType)
                .put("groupName", groupName).put("status", 1).put("participantIds", new JSONArray().put(server.caller))
                .put("managerId", server.caller).put("updateTime", StubServer.updateTime(++server.clock));
        StubServer.addUsers(group, users);
        server.groups.put(group.getString("groupId"), group);
        return group;
    }

    JSONObject deptGroup(String orgId) throws Exception {
        JSONArray depts = server.deptGroups();
        for (int i = 0; i < depts.length(); i++) {
            if (depts.getJSONObject(i).getString("orgId").equals(orgId) && depts.getJSONObject(i).has("groupId")) {
                return depts.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject accountByPhone(String phone) throws Exception {
        for (Map.Entry<String, JSONObject> account : server.accounts.entrySet()) {
            if (phone != null && (phone.equals(account.getKey()) || phone.equals(account.getValue().optString("phone")))) {
                return account.getValue();
            }
        }
        return null;
    }

    String eidOf(String openId) throws Exception {
        for (JSONObject account : server.accounts.values()) {
            if (openId.equals(account.getString("openId"))) {
                return account.getString("eid");
            }
        }
        return "";
    }

    /** Someone invited by phone who has no account yet: kept once, status 0. */
    JSONObject invite(String phone, String name) throws Exception {
        if (!unverified.containsKey(phone)) {
            unverified.put(phone, new JSONObject().put("extId", "x" + (++server.clock)).put("name", name).put("phone", phone).put("status", 0));
        }
        return unverified.get(phone);
    }

    /** The persons named (ids joined by commas) as ContactItem rows. */
    JSONArray persons(String ids) throws Exception {
        JSONArray rows = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject person = id.trim().isEmpty() ? null : server.person(id.trim());
            if (person != null) {
                rows.put(new JSONObject().put("personId", person.getString("id")).put("name", person.getString("name")).put("photoUrl", ""));
            }
        }
        return rows;
    }

    /** Whether a label of that name is held: made by the user or given to a friend. */
    boolean tagTaken(String tag) throws Exception {
        boolean taken = server.contactsRoutes.extTagNames.contains(tag);
        for (JSONArray tags : server.contactsRoutes.extTags.values()) {
            taken |= holds(tags, tag);
        }
        return taken;
    }

    static boolean holds(JSONArray items, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A code sent DES-encrypted under the phone (as the app's check-code helper does). */
    static String decrypt(String phone, String sent) {
        try {
            byte[] key = Arrays.copyOf(phone.getBytes(StandardCharsets.UTF_8), 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"),
                    new javax.crypto.spec.IvParameterSpec(key));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** A user's push registration as last sent (deviceToken, deviceTokenType, deviceId, isForegroundNotice, ...), or null. */
    public JSONObject pushToken(String userId) {
        synchronized (server) {
            return pushTokens.get(userId);
        }
    }

    /** A CRM customer of the enterprise eid, owned by the user ownerOid, as moving a contact into the CRM keeps it; its id is returned. */
    public String addCustomer(String eid, String name, String crmType, String ownerOid) throws Exception {
        synchronized (server) {
            String id = "cu" + (++server.clock);
            customers.put(id, new JSONObject().put("customerId", id).put("eid", eid).put("name", name).put("personId", "")
                    .put("crmType", crmType).put("ownerOid", ownerOid).put("followers", new JSONArray()));
            return id;
        }
    }

    /** A user's message fast apps as last saved (groupAppFIDs joined by commas), or null. */
    public String msgFastApps(String userId) {
        synchronized (server) {
            return msgFastApps.get(userId);
        }
    }
}
