/*
 * Plain row of the ForceTopPubCache table, held as public string fields.
 */
package com.galvonex.im.forceTopPub;

public class ForceTopPub {
    public String pubId;
    public String expireTime;
    public String groupId;
}
