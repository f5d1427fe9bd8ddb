package com.galvonex.domain;

public class UserProtocolInfo {

    public boolean isAgree;
    public String protocolId;
    public String protocolUrl;
    public int status;
}
