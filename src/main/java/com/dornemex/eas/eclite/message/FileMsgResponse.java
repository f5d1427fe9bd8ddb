/*
 * Reads the single file-style message a reply carries in data.param and exposes it as fileMsg.
 * Reading fills in more fields for message type 8 than for type 2.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.im.chat.entity.FileMsgEntity;

import org.json.JSONObject;

public class FileMsgResponse extends InviteResult {
    public FileMsgEntity fileMsg = null;

    @Override
    protected void decodeBody(JSONObject rsp) throws Exception {

        // fileMsg stays null only when the reply has no "data" object.
        JSONObject data = rsp.optJSONObject("data");
        if (data != null) {
            // "param" arrives as a JSON string inside data and is parsed a second time here, so an
            // absent param gives an empty string and the JSONObject constructor throws.
            JSONObject param = new JSONObject(data.optString("param"));
            FileMsgEntity entity = new FileMsgEntity();
            int msgType = param.optInt("msgType");
            // Type 2 takes only content and effectiveDuration. Any type other than 2 or 8 leaves
            // the entity as constructed, yet it is still stored in fileMsg.
            if (msgType == 2) {
                entity.msgType = msgType;
                entity.content = param.optString("content");
                entity.effectiveDuration = param.optInt("effectiveDuration");
            }else if(msgType == 8) {// 文件
                entity.msgType = msgType;
                entity.content = param.optString("content");
                entity.isEncrypted = param.optBoolean("isEncrypted");
                // The JSON key is "file_id", not "fileId".
                entity.fileId = param.optString("file_id");
                entity.name = param.optString("name");
                entity.effectiveDuration = param.optInt("effectiveDuration");
                entity.uploadDate = param.optString("uploadDate");
                entity.ext = param.optString("ext");
                entity.size = param.optString("size");
            }
            fileMsg = entity;
        }
    }
}
