/*
 * Holds one process-wide registry of the pluggable pieces the meeting code calls out to: person
 * lookup, permission checks, meeting state, navigation, sharing, person picking and file
 * launching, plus sets of action handlers and push listeners. Hosts fill it through chained
 * setters and add methods after getInstance(), and other code reads the values back through the
 * getters. Each provider stays null until its setter runs, so a read before setup returns null.
 * The sets start empty and only grow, since nothing here removes from them.
 */
package com.galvonex.meeting.common.callstate;

import com.galvonex.meeting.common.action.MeetingActionHandler;
import com.galvonex.meeting.common.action.MeetingEntry;
import com.galvonex.meeting.common.action.MeetingJsonHandler;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.callstate.picker.PersonPicker;
import com.galvonex.meeting.common.task.PushHandler;

import java.util.HashSet;
import java.util.Set;

public class FeedbackHelper {
    /**
     * This single shared instance owns every provider and handler set below.
     */
    private static FeedbackHelper instance;
    private PersonInfoProvider personProvider;
    private MeetingCheckProvider permissionChecker;
    private MeetingStateProvider stateProvider;
    private PersonMeetingLauncher personDetailLauncher;
    /**
     * A HashSet, so adding a handler that is already present by equals changes nothing, and
     * iteration order is not the order in which handlers were added.
     */
    private Set<MeetingEntry> checkHandlers = new HashSet<>();
    private Set<PushHandler> roomListeners = new HashSet<>();
    private MeetingAppProvider appProvider;
    private MeetingNavigator navigator;
    private MeetingFeatureProvider featureProvider;
    private MeetingPersonLoader sdkProvider;
    private MeetingLaunchProvider launchProvider;
    private MeetingShareCallback shareProvider;
    private PersonPicker personPicker;
    /**
     * Only one call-state listener is held, so setting another replaces it.
     */
    private CallStateListener callbackProvider;
    private Set<MeetingUriHandler> uriHandlers = new HashSet<>();
    private Set<MeetingActionHandler> appHandlers = new HashSet<>();
    private Set<MeetingJsonHandler> operationHandlers = new HashSet<>();

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static FeedbackHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    public MeetingPersonLoader getSdkProvider() {
        return sdkProvider;
    }

    /**
     * Each setter returns this so that setup can chain, for example
     * getInstance().setSdkProvider(a).setPersonProvider(b); a later call replaces the earlier
     * value.
     */
    public FeedbackHelper setSdkProvider(MeetingPersonLoader sdkProvider) {
        this.sdkProvider = sdkProvider;
        return this;
    }

    public PersonInfoProvider getPersonProvider() {
        return personProvider;
    }

    public FeedbackHelper setPersonProvider(PersonInfoProvider personProvider) {
        this.personProvider = personProvider;
        return this;
    }

    public MeetingCheckProvider getPermissionChecker() {
        return permissionChecker;
    }

    public FeedbackHelper setPermissionChecker(MeetingCheckProvider permissionChecker) {
        this.permissionChecker = permissionChecker;
        return this;
    }

    public MeetingStateProvider getStateProvider() {
        return stateProvider;
    }

    public FeedbackHelper setStateProvider(MeetingStateProvider stateProvider) {
        this.stateProvider = stateProvider;
        return this;
    }

    /**
     * Returns the backing set rather than a copy, so callers that add or remove through it change
     * the registry.
     */
    public Set<MeetingEntry> getCheckHandlers() {
        return checkHandlers;
    }

    /**
     * Adding the same handler twice leaves a single entry.
     */
    public FeedbackHelper addCheckHandler(MeetingEntry secondHandler) {
        checkHandlers.add(secondHandler);
        return this;
    }

    public MeetingFeatureProvider getFeatureProvider() {
        return featureProvider;
    }

    public FeedbackHelper setFeatureProvider(MeetingFeatureProvider featureProvider) {
        this.featureProvider = featureProvider;
        return this;
    }

    public PersonMeetingLauncher getPersonDetailLauncher() {
        return personDetailLauncher;
    }

    public FeedbackHelper setPersonDetailLauncher(PersonMeetingLauncher personDetailLauncher) {
        this.personDetailLauncher = personDetailLauncher;
        return this;
    }

    /**
     * Each room listener stays registered for as long as the shared instance exists.
     */
    public FeedbackHelper addRoomListener(PushHandler roomListener) {
        this.roomListeners.add(roomListener);
        return this;
    }

    public Set<PushHandler> getRoomListeners() {
        return roomListeners;
    }

    public MeetingAppProvider getAppProvider() {
        return appProvider;
    }

    public FeedbackHelper setAppProvider(MeetingAppProvider appProvider) {
        this.appProvider = appProvider;
        return this;
    }


    public MeetingShareCallback getShareProvider() {
        return shareProvider;
    }

    public FeedbackHelper setShareProvider(MeetingShareCallback shareProvider) {
        this.shareProvider = shareProvider;
        return this;
    }

    public PersonPicker getPersonPicker() {
        return personPicker;
    }

    public FeedbackHelper setPersonPicker(PersonPicker personPicker) {
        this.personPicker = personPicker;
        return this;
    }

    public MeetingNavigator getNavigator() {
        return navigator;
    }

    public FeedbackHelper setNavigator(MeetingNavigator navigator) {
        this.navigator = navigator;
        return this;
    }

    public MeetingLaunchProvider getLaunchProvider() {
        return launchProvider;
    }

    public FeedbackHelper setLaunchProvider(MeetingLaunchProvider launchProvider) {
        this.launchProvider = launchProvider;
        return this;
    }

    public FeedbackHelper setCallbackProvider(CallStateListener callbackProvider) {
        this.callbackProvider = callbackProvider;
        return this;
    }

    public CallStateListener getCallbackProvider() {
        return callbackProvider;
    }

    /**
     * The three handler sets are kept apart: Uri, group-action and JSON handlers are each added
     * and read on their own, and each set accepts only its own handler interface.
     */
    public FeedbackHelper addUriHandler(MeetingUriHandler handler) {
        uriHandlers.add(handler);
        return this;
    }

    public Set<MeetingUriHandler> getUriHandlers() {
        return uriHandlers;
    }

    public FeedbackHelper addAppHandler(MeetingActionHandler handler) {
        appHandlers.add(handler);
        return this;
    }

    public Set<MeetingActionHandler> getAppHandlers() {
        return appHandlers;
    }

    public FeedbackHelper addOperationHandler(MeetingJsonHandler handler) {
        operationHandlers.add(handler);
        return this;
    }

    /**
     * Like the other getters, this returns the backing set itself.
     */
    public Set<MeetingJsonHandler> getOperationHandlers() {
        return operationHandlers;
    }
}
