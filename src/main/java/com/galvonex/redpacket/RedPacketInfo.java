/*
 * Data holder of public mutable fields that describe one red packet.
 */
package com.galvonex.redpacket;

public class RedPacketInfo {
    public int redType;
    public String redId;
    public String redMessage;
    public String redTitle;
    public String redImageUrl;
    public String redSubtitle;
}
