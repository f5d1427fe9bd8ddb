package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The part of a button click that the assistant server reads: the click's id, type and data.
 * Whether the chat scrolls or a loading box shows stays on the client.
 */
public class ServerClick implements IProguardKeeper {
    private String id;
    private String eventType;
    private String eventData;

    /**
     * Null for a null click.
     */
    public static ServerClick getServerClick(ButtonClick buttonClick) {
        if (buttonClick == null) {
            return null;
        }
        ServerClick click = new ServerClick();
        click.id = buttonClick.getId();
        click.eventType = buttonClick.getEventType();
        click.eventData = buttonClick.getEventData();
        return click;
    }
}
