// Part of the stand-in for the app's own server (see StubServer): the routes of group records, group files and folders, join requests.
package com.melvenix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's routes of group records, group files and folders, join requests: each answer is computed from what is sent and what the server holds. */
public final class GroupRoutes implements StubServer.Routes {
    private final StubServer server;
    /** requests to join a group, by request id: {groupId, inviterId, inviteeList, operatorId, status 0 pending, 1 agreed, 2 refused} */
    final Map<String, JSONObject> joinRequests = new LinkedHashMap<>();
    /** the document service's uploads as FileInfo {fileId, fileName, fileExt, length, uploadTime, ownerId}, oldest first */
    final List<JSONObject> uploads = new ArrayList<>();

    /** operations on chat files (download, preview...) as sent: {networkId, userId, groupId, msgId, fileId, operation, operator} */
    final List<JSONObject> operations = new ArrayList<>();

    GroupRoutes(StubServer server) {
        this.server = server;
    }

    @Override
    public Object answer(String path, JSONObject in) throws Exception {
        if (path.endsWith("/xuntong/ecLite/convers/group/requestAddUser/detail")) {
            return joinRequest(in.optString("requestId"));
        }
        if (path.endsWith("/xuntong/ecLite/convers/group/requestAddUser/determine")) {
            return determine(in);
        }
        if (path.endsWith("/docrest/tp/file/list")) {
            return diskFiles(in);
        }
        if (path.endsWith("/docrest/doc/user/showmydoc")) {
            return myDocs(in);
        }
        if (path.endsWith("/docrest/file/genKdFile")) {
            return genKdFiles(in);
        }
        if (path.endsWith("/docrest/doc/public/file/getFileDownLoadURL")) {
            return downloadUrls(in.optString("fids"));
        }
        if (path.endsWith("/docrest/file/operate")) {
            operations.add(new JSONObject(in.toString()).put("operator", server.caller));
            return new JSONObject();
        }
        if (path.endsWith("/docrest/v1/group/folder/create")) {
            return createFolder(in);
        }
        if (path.endsWith("/docrest/v1/group/folder/rename") || path.endsWith("/docrest/v1/group/folder/update_name")) {
            return rename(in);
        }
        if (path.endsWith("/docrest/v1/group/folder/del")) {
            return deleteGroupFiles(new JSONObject().put("groupId", in.optString("groupId")).put("ids", new JSONArray().put(in.optString("fileId"))));
        }
        if (path.endsWith("/docrest/v1/group/folder/move")) {
            return moveFolders(in);
        }
        if (path.endsWith("/docrest/v1/group/file/del")) {
            return deleteGroupFiles(in);
        }
        if (path.endsWith("/docrest/file/fileDetail") || path.endsWith("/docrest/file/ext/fileDetail")) {
            return fileDetail(in.optString("groupId"), in.optString("fileId"));
        }
        if (path.endsWith("/docrest/doc/user/myDocs")) {
            return uploadedDocs(in);
        }
        if (path.endsWith("/docrest/v1/group/file/list/user")) {
            return userGroupFiles(in);
        }
        return null;
    }

    /**
     * The caller's uploads, newest first, of a category (0 documents, 1 pictures, 4 the others, any
     * other all), of the extensions in fileExt when given; pageIndex from 1, pageSize a page.
     */
    JSONArray uploadedDocs(JSONObject in) throws Exception {
        List<String> exts = new ArrayList<>();
        for (String ext : in.optString("fileExt").toLowerCase(java.util.Locale.US).split("[,;| ]+")) {
            if (!ext.isEmpty()) {
                exts.add(ext.startsWith(".") ? ext.substring(1) : ext);
            }
        }
        int category = in.optInt("category", -1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject upload : uploads) {
            String ext = upload.getString("fileExt").toLowerCase(java.util.Locale.US);
            boolean picture = ext.matches("jpe?g|png|gif|bmp");
            boolean doc = ext.matches("docx?|xlsx?|pptx?|pdf|txt");
            if (upload.getString("ownerId").equals(server.caller) && (exts.isEmpty() || exts.contains(ext))
                    && (category == 0 ? doc : category == 1 ? picture : category == 4 ? !doc && !picture : true)) {
                found.add(0, upload);
            }
        }
        int size = Math.max(1, in.optInt("pageSize", 20));
        int from = Math.min(found.size(), Math.max(0, in.optInt("pageIndex", 1) - 1) * size);
        return new JSONArray(found.subList(from, Math.min(found.size(), from + size)));
    }

    /** The files (no folders) that userId shared in the group, newest first, limit from offset ({list, fileOffset}). */
    JSONObject userGroupFiles(JSONObject in) throws Exception {
        server.existingGroup(in.optString("groupId"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (!item.optBoolean("isDir") && item.optString("ownerId").equals(in.optString("userId"))) {
                found.add(0, item);
            }
        }
        int from = Math.min(found.size(), Math.max(0, in.optInt("offset")));
        List<JSONObject> page = found.subList(from, Math.min(found.size(), from + Math.max(1, in.optInt("limit", 20))));
        return new JSONObject().put("list", new JSONArray(page)).put("fileOffset", from + page.size()).put("folderOffset", 0);
    }

    /**
     * A file's details (FileDetail): a group's shared file, an upload or a file sent in the group's
     * messages; it is previewed at its download address.
     */
    JSONObject fileDetail(String groupId, String fileId) throws Exception {
        JSONObject found = null;
        for (JSONObject item : server.groupFiles.getOrDefault(groupId, new ArrayList<>())) {
            found = !item.optBoolean("isDir") && item.getString("fileId").equals(fileId) ? item : found;
        }
        for (JSONObject upload : uploads) {
            found = found == null && upload.getString("fileId").equals(fileId) ? upload : found;
        }
        for (JSONObject msg : server.messages.getOrDefault(groupId, new ArrayList<>())) {
            JSONObject param = msg.optString("param").startsWith("{") ? new JSONObject(msg.getString("param")) : null;
            if (found == null && param != null && fileId.equals(param.optString("file_id"))) {
                found = new JSONObject().put("fileId", fileId).put("fileName", param.optString("name")).put("fileExt", param.optString("ext"))
                        .put("length", param.optLong("size")).put("ownerId", msg.optString("fromUserId"));
            }
        }
        if (found == null || fileId.isEmpty()) {
            throw new StubServer.ServerError(404, "The file does not exist");
        }
        String download = server.url() + "/docrest/doc/user/downloadfile?fileId=" + fileId;
        return new JSONObject().put("fileId", fileId).put("fileName", found.getString("fileName"))
                .put("fileExt", found.optString("fileExt")).put("fileLength", found.optLong("length"))
                .put("ownerId", found.optString("ownerId")).put("previewURL", download).put("shareURL", download);
    }

    /** A request of inviterId's to add the invitees to the group, pending; its id is returned. */
    public String addJoinRequest(String groupId, String inviterId, String... inviteeIds) throws Exception {
        synchronized (server) {
            String id = "r" + (++server.clock);
            joinRequests.put(id, new JSONObject().put("groupId", groupId).put("inviterId", inviterId)
                    .put("inviteeList", new JSONArray(inviteeIds)).put("status", 0));
            return id;
        }
    }

    /** A file that the user uploaded to the document service; its file id is returned. */
    public String addUpload(String ownerId, String fileName, byte[] content) throws Exception {
        synchronized (server) {
            String fileId = server.addFile(content);
            uploaded(fileId, fileName, content.length, ownerId);
            return fileId;
        }
    }

    /** Keeps an upload's info (the upload route calls this for each file it keeps). */
    void uploaded(String fileId, String fileName, long length, String ownerId) throws Exception {
        uploads.add(new JSONObject().put("fileId", fileId).put("fileName", fileName)
                .put("fileExt", fileName.substring(fileName.lastIndexOf('.') + 1)).put("length", length)
                .put("uploadTime", String.valueOf(System.currentTimeMillis())).put("isDir", false).put("ownerId", ownerId));
    }

    JSONObject joinRequest(String requestId) throws Exception {
        JSONObject request = joinRequests.get(requestId);
        if (request == null) {
            throw new StubServer.ServerError(404, "The request does not exist");
        }
        JSONObject detail = new JSONObject(request.toString());
        detail.remove("groupId");
        return detail;
    }

    /** determine 1 agrees (the invitees join the group) and 2 refuses; a request decided already stays as it is. */
    JSONObject determine(JSONObject in) throws Exception {
        JSONObject request = joinRequests.get(in.optString("requestId"));
        if (request == null) {
            throw new StubServer.ServerError(404, "The request does not exist");
        }
        if (request.getInt("status") != 0) {
            throw new StubServer.ServerError(1001, "The request has been handled already");
        }
        int determine = in.optInt("determine");
        if (determine == 1) {
            StubServer.addUsers(server.existingGroup(request.getString("groupId")), request.getJSONArray("inviteeList"));
        } else if (determine != 2) {
            throw new StubServer.ServerError(400, "Unknown decision " + determine);
        }
        request.put("status", determine).put("operatorId", server.caller);
        return new JSONObject();
    }

    /**
     * The file disk's files ({errCode, data:[FileInfo]}): type 1 (my documents) lists the caller's
     * uploads, newest first; the server keeps no shared, public or foldered files, so other types
     * and a folder (pfolder_id) list none. Paged by offset and limit.
     */
    StubServer.Whole diskFiles(JSONObject in) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if ("1".equals(in.optString("type")) && in.optString("pfolder_id").isEmpty()) {
            for (int i = uploads.size() - 1; i >= 0; i--) {
                if (uploads.get(i).getString("ownerId").equals(server.caller)) {
                    found.add(uploads.get(i));
                }
            }
        }
        int from = Math.min(found.size(), Math.max(0, in.optInt("offset")));
        int to = Math.min(found.size(), from + Math.max(1, in.optInt("limit", 20)));
        return new StubServer.Whole(new JSONObject().put("errCode", 0).put("data", new JSONArray(found.subList(from, to))));
    }

    /**
     * The caller's recent documents (type "recent"): its uploads, newest first when desc, of the
     * extensions in fileExt when given (comma-separated); pageIndex from 0, pageSize a page.
     */
    JSONArray myDocs(JSONObject in) throws Exception {
        if (!"recent".equals(in.optString("type"))) {
            throw new StubServer.ServerError(400, "Unknown type " + in.optString("type"));
        }
        List<String> exts = new ArrayList<>();
        for (String ext : in.optString("fileExt").toLowerCase(java.util.Locale.US).split("[,;| ]+")) {
            if (!ext.isEmpty()) {
                exts.add(ext.startsWith(".") ? ext.substring(1) : ext);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject upload : uploads) {
            if (upload.getString("ownerId").equals(server.caller)
                    && (exts.isEmpty() || exts.contains(upload.getString("fileExt").toLowerCase(java.util.Locale.US)))) {
                found.add(in.optBoolean("desc") ? 0 : found.size(), upload);
            }
        }
        int size = Math.max(1, in.optInt("pageSize", 20));
        int from = Math.min(found.size(), Math.max(0, in.optInt("pageIndex")) * size);
        return new JSONArray(found.subList(from, Math.min(found.size(), from + size)));
    }

    /** The uploads named by the files sent ([FileInfo]), as FileInfo with their details, in the order sent. */
    JSONArray genKdFiles(JSONObject in) throws Exception {
        JSONArray files = in.optJSONArray("files");
        JSONArray out = new JSONArray();
        for (int i = 0; files != null && i < files.length(); i++) {
            out.put(upload(files.getJSONObject(i).optString("fileId")));
        }
        return out;
    }

    /** A download address per file id of fids (comma-separated): [{fileId, fileName, url}]. */
    JSONArray downloadUrls(String fids) throws Exception {
        JSONArray out = new JSONArray();
        for (String fileId : fids.split(",")) {
            JSONObject upload = upload(fileId.trim());
            out.put(new JSONObject().put("fileId", upload.getString("fileId")).put("fileName", upload.getString("fileName"))
                    .put("url", server.url() + "/docrest/doc/user/downloadfile?fileId=" + upload.getString("fileId")));
        }
        return out;
    }

    JSONObject upload(String fileId) throws Exception {
        for (JSONObject upload : uploads) {
            if (upload.getString("fileId").equals(fileId)) {
                return upload;
            }
        }
        throw new StubServer.ServerError(404, "The file does not exist");
    }

    /** A folder at the top of the group's files ({fileId, createTime}); a blank or taken name is refused. */
    JSONObject createFolder(JSONObject in) throws Exception {
        String name = in.optString("name").trim();
        if (name.isEmpty()) {
            throw new StubServer.ServerError(400, "The folder name is empty");
        }
        for (JSONObject item : server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (item.optBoolean("isDir") && item.optString("folderName").equals(name) && item.optString("fatherId").equals("0")) {
                throw new StubServer.ServerError(409, "A folder of that name exists");
            }
        }
        String id = server.addGroupFile(server.existingGroup(in.optString("groupId")).getString("groupId"), "0", name, true, 0);
        return new JSONObject().put("fileId", id).put("createTime", String.valueOf(System.currentTimeMillis()));
    }

    /** Renames a group's folder or file (fileId) to newName; the reply lists the renamed item. */
    JSONObject rename(JSONObject in) throws Exception {
        String name = in.optString("newName").trim();
        if (name.isEmpty()) {
            throw new StubServer.ServerError(400, "The name is empty");
        }
        for (JSONObject item : server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>())) {
            if (item.getString("fileId").equals(in.optString("fileId"))) {
                item.put("fileName", name);
                if (item.optBoolean("isDir")) {
                    item.put("folderName", name);
                }
                return new JSONObject().put("list", new JSONArray().put(item));
            }
        }
        throw new StubServer.ServerError(404, "The file does not exist");
    }

    /** Deletes the group's files and folders that ids names ([{fileId}] or [fileId]), with what a deleted folder holds. */
    JSONObject deleteGroupFiles(JSONObject in) throws Exception {
        Object sent = in.opt("ids");
        JSONArray ids = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray(String.valueOf(sent == null ? "[]" : sent));
        List<String> gone = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject id = ids.optJSONObject(i);
            gone.add(id != null ? id.optString("fileId") : ids.optString(i));
        }
        List<JSONObject> items = server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>());
        for (int before = -1; before != gone.size(); ) {
            before = gone.size();
            for (JSONObject item : items) {
                if (gone.contains(item.getString("fatherId")) && !gone.contains(item.getString("fileId"))) {
                    gone.add(item.getString("fileId"));
                }
            }
        }
        items.removeIf(item -> gone.contains(item.optString("fileId")));
        return new JSONObject();
    }

    /** Moves the folders of folderIds (comma-separated) into toFolderId ("0" for the top one); not into one of themselves. */
    JSONObject moveFolders(JSONObject in) throws Exception {
        String to = in.optString("toFolderId", "0");
        List<JSONObject> items = server.groupFiles.getOrDefault(in.optString("groupId"), new ArrayList<>());
        Map<String, JSONObject> byId = new LinkedHashMap<>();
        for (JSONObject item : items) {
            byId.put(item.getString("fileId"), item);
        }
        if (!to.equals("0") && (byId.get(to) == null || !byId.get(to).optBoolean("isDir"))) {
            throw new StubServer.ServerError(404, "no such folder");
        }
        for (String id : in.optString("folderIds").split(",")) {
            JSONObject folder = byId.get(id.trim());
            if (folder == null) {
                continue;
            }
            for (String above = to; !above.equals("0") && byId.containsKey(above); above = byId.get(above).getString("fatherId")) {
                if (above.equals(folder.getString("fileId"))) {
                    throw new StubServer.ServerError(400, "A folder cannot move into itself");
                }
            }
            folder.put("fatherId", to);
        }
        return new JSONObject();
    }
}
