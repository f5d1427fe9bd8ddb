package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for one page of the files that one user shared in one group, limit files from offset.
 */
public class UserFilesRequest extends Request {
    public String userId;
    public String groupId;
    public int offset;
    public int limit;

    @Override
    public void initRequest() {
        setRequestUrl(6, "docrest/v1/group/file/list/user");
    }

    @Override
    public Parameter[] getParams() {
        return Parameter.add("groupId", groupId).add("userId", userId)
                .add("offset", String.valueOf(offset)).add("limit", String.valueOf(limit)).toArray();
    }
}
