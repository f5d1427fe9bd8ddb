/*
 * Mediates between the screen and two helpers: a keypad controller that turns key taps into
 * entered text and vetted codes, and a requester that runs the network session. Building it starts
 * a high-accuracy location request, and the coordinates are handed to the requester, which needs
 * them before any code can be submitted. The helpers report back through this object, which mostly
 * forwards each call to the view unchanged.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.List;

public class F2FCreateGroupPresenter implements F2FCreateGroupContract.Presenter {
    private F2FCreateGroupContract.View2 view;
    private KeypadController keypad;
    private F2FGroupRequester requester;

    /**
     * The requester must exist before start(), since the location result writes coordinates into
     * it.
     */
    public F2FCreateGroupPresenter(F2FCreateGroupContract.View2 view) {
        this.view = view;

        requester = new F2FGroupRequester(this);
        keypad = new KeypadController(this);
        start();
    }

    @Override
    public void onNoLocation() {
        view.onNoLocation();
    }

    @Override
    public void startLocating() {
        // The view is cast to Context, so the View2 implementation must also be an Android Context
        // such as an activity.
        LocationManager.getInstance((Context) view).requestHighAccuracy(new LocationResultAdapter() {
            @Override
            protected void onLocationResolved(LocationType locationType, KDLocation kdLocation) {
                // Coordinates are stored only in the requester. Until this runs both stay 0, which
                // the requester reads as no location.
                requester.setLatitude(kdLocation.getLatitude());
                requester.setLongitude(kdLocation.getLongitude());
            }

            @Override
            public void onError(LocationType locationType, int i, LocationErrorType locationErrorType, String s) {
                view.showLocationError(locationErrorType);
            }
        });
    }

    @Override
    public void start() {
        startLocating();
    }

    @Override
    public void bindKeyboard(KeyBoardAdapter keyBoardAdapter) {
        keypad.bindKeyboard(keyBoardAdapter);
    }

    @Override
    public void input(String key) {
        view.input(key);
    }

    @Override
    public void validateCode(final String key) {
        keypad.validateCode(key);
    }

    @Override
    public void onWeakCode() {
        view.onWeakCode();
    }

    @Override
    public void submitCode(final String code) {
        requester.submitCode(code);
    }

    @Override
    public void showLoading(String text) {
        view.showLoading(text);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showToast(String text) {
        view.showToast(text);
    }

    @Override
    public void showPersons(List<PersonDetail> persons) {
        view.showPersons(persons);
    }

    @Override
    public void abortSession() {
        // The abort request runs without waiting, and the view is reset right away rather than
        // after the server answers.
        requester.abortSession();
        resetView();
    }

    @Override
    public void stopHeartbeat() {
        requester.stopHeartbeat();
    }

    public void resetView() {
        view.resetView();
    }

    @Override
    public void resetLoading() {
        view.resetLoading();
    }

    @Override
    public void onUserResolved(boolean isCreator, String userName) {
        view.onUserResolved(isCreator, userName);
    }

    @Override
    public void showGroup(Group group, boolean isCreate) {
        view.showGroup(group, isCreate);
    }

    @Override
    public void onSubmit() {
        // The requester picks between creating and joining by whether the last prepare or
        // heartbeat returned a group id.
        requester.submitGroup();
    }
}
