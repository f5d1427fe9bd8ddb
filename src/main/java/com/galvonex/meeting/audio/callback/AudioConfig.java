/*
 * Holds one shared set of audio meeting collaborators and settings, built lazily on the first
 * getInstance call. Building it registers the audio handlers with the shared FeedbackHelper, so
 * that registration is tied to first access. The settings start unset and are filled in afterwards
 * through setters that return the same object, so callers can chain them.
 */
package com.galvonex.meeting.audio.callback;

import com.galvonex.meeting.audio.handler.AudioEventHandler;
import com.galvonex.meeting.audio.handler.AudioJoinHandler;
import com.galvonex.meeting.audio.handler.AudioMeetingProvider;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

public class AudioConfig {

    /**
     * Stays null until the first getInstance call; after that, every call returns this same
     * object.
     */
    private static AudioConfig instance;

    private AudioConfig() {

        // The constructor is private and only runs when instance is null, so these three handlers
        // are added on first access; each add call's result receives the next add.
        FeedbackHelper
                .getInstance()
                .addCheckHandler(new AudioMeetingProvider())
                .addRoomListener(new AudioEventHandler())
                .addUriHandler(new AudioJoinHandler());

    }

    public static AudioConfig getInstance() {

        if (instance == null) {
            instance = new AudioConfig();
        }
        return instance;
    }


    /**
     * The constructor sets none of these fields, so each getter returns null until its matching
     * setter has been called.
     */
    private LogPathProvider logPathProvider;
    private AudioPluginHelper pluginHelper;
    private MeetingUiHost uiHost;
    private AudioConfig2 config;
    private AudioFlags flags;
    private AudioPermissionConfig permissionConfig;
    private AudioTextConfig textConfig;


    public LogPathProvider getLogPathProvider() {
        return logPathProvider;
    }

    public AudioPluginHelper getPluginHelper() {
        return pluginHelper;
    }

    public MeetingUiHost getUiHost() {
        return uiHost;
    }

    public AudioConfig2 getConfig() {
        return config;
    }


    public AudioFlags getFlags() {
        return flags;
    }

    public AudioPermissionConfig getPermissionConfig() {
        return permissionConfig;
    }

    public AudioTextConfig getTextConfig() {
        return textConfig;
    }

    /** Set once when the app starts its meeting module (com.galvonex.meeting.core.MeetingHelper). */
    public AudioConfig setLogPathProvider(LogPathProvider logPathProvider) {
        this.logPathProvider = logPathProvider;
        return this;
    }

    /**
     * Each setter overwrites the stored value, null included, and returns this, so
     * getInstance().setFlags(f).setUiHost(h) stores both values on the one shared object.
     */
    public AudioConfig setPluginHelper(AudioPluginHelper pluginHelper) {
        this.pluginHelper = pluginHelper;
        return this;
    }

    public AudioConfig setUiHost(MeetingUiHost uiHost) {
        this.uiHost = uiHost;
        return this;
    }

    public AudioConfig setConfig(AudioConfig2 config) {
        this.config = config;
        return this;
    }

    public AudioConfig setFlags(AudioFlags flags) {
        this.flags = flags;
        return this;
    }

    public AudioConfig setPermissionConfig(AudioPermissionConfig permissionConfig) {
        this.permissionConfig = permissionConfig;
        return this;
    }

    /**
     * As with the other setters, nothing is checked, and a later call replaces an earlier value.
     */
    public AudioConfig setTextConfig(AudioTextConfig textConfig) {
        this.textConfig = textConfig;
        return this;
    }
}
