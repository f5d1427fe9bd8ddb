package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

/**
 * 增删群成员CTO: the server's answer to adding or removing group members. The callers act on its
 * success alone and read nothing from it.
 */
public class UpdateGroupMemberCtoModel implements IProguardKeeper {
}
