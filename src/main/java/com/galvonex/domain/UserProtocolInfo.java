/*
 * Public fields for a user agreement: its id, link, status and whether it is agreed.
 */
package com.galvonex.domain;

import java.io.Serializable;

public class UserProtocolInfo implements Serializable {

    public boolean isAgree;
    public String protocolId;
    public String protocolUrl;
    public int status;
}
