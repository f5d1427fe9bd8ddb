package com.galvonex.assistant.business;

/**
 * Commands that the client sends to the voice assistant as a button click's event type.
 */
public enum AsCommand {
    IDLE("idle"),
    RETURN("return"),
    SHOW_GUIDE("showGuide");

    private final String value;

    AsCommand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
