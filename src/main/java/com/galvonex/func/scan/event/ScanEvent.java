/*
 * Carries one scan result to a listener. The event type is fixed at construction, and each
 * constructor fills only the fields its case needs, leaving the rest null or zero. Callers pick
 * the constructor that fits what they report and read the values back through the getters.
 */
package com.galvonex.func.scan.event;

/**
 * What a scan turned out to be, with the data that IMScanManager hands to its listener.
 */
public class ScanEvent {

    public enum Event {
        SCAN_TEXT_TYPE,
        SCAN_OPEN_LINK_TYPE,
        SCAN_DECRYPT_CONTENT_TYPE,
        SCAN_EXPIRE_OUT_TIME_TYPE,
        SCAN_REQUEST_LOGIN_SUCCESS_TYPE,
        SCAN_REQUEST_LOGIN_ERROR_TYPE,
        SCAN_REQUEST_LOGIN_CODE_ERROR_TYPE,
        SCAN_REQUEST_JUMP_SUCCESS_TYPE
    }

    /**
     * This is the only final field, and every constructor sets it.
     */
    private final Event event;
    private String result;
    /**
     * Stays 0 unless the int constructor is used.
     */
    private int resultCode;
    private String qrAppId;
    private String qrKey;
    private String name;
    private String logoUrl;
    private String qrDesc;
    private String jumpUrl;

    public ScanEvent(Event event) {
        this.event = event;
    }

    public ScanEvent(String result, Event event) {
        this.event = event;
        this.result = result;
    }

    public ScanEvent(int resultCode, Event event) {
        this.event = event;
        this.resultCode = resultCode;
    }

    /**
     * Sets only the app id and the address to open, so the key, name, logo and description stay
     * null.
     */
    public ScanEvent(String qrAppId, String jumpUrl, Event event) {
        this.event = event;
        this.qrAppId = qrAppId;
        this.jumpUrl = jumpUrl;
    }

    /**
     * Sets the app id, key, name, logo and description, while the result and jumpUrl stay null.
     */
    public ScanEvent(String qrAppId, String qrKey, String name, String logoUrl, String qrDesc, Event event) {
        this.event = event;
        this.qrAppId = qrAppId;
        this.qrKey = qrKey;
        this.name = name;
        this.logoUrl = logoUrl;
        this.qrDesc = qrDesc;
    }

    public Event getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getQrAppId() {
        return qrAppId;
    }

    public String getQrKey() {
        return qrKey;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getQrDesc() {
        return qrDesc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
