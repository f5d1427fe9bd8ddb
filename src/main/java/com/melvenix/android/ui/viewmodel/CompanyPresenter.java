/*
 * Forwards text input to a TeamOperateModel and turns the model's result callbacks into messages
 * on an ActionView. onCreate builds the model and registers this presenter as its listener, and
 * onDestroy unregisters it. Each text change is passed on as the new common team. Success
 * callbacks show a message and then call onActionDone, while failure callbacks only show a
 * message. The callbacks use the view without a null check, so setView must be called before any
 * operation can complete.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.ui.view.ActionView;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

public class CompanyPresenter implements TeamOperateModel.TeamOperateListener, TextInputViewModel {

    private TeamOperateModel teamOperateModel;

    private ActionView view;

    @Override
    public void onCreate() {
        teamOperateModel = new TeamOperateModel();
        teamOperateModel.register(this);
    }

    @Override
    public void onDestroy() {
        teamOperateModel.unregister(this);
    }

    @Override
    public void onTextChanged(String text) {
        // Each change is sent straight to the model with no debounce or validation, so every
        // keystroke that reaches here starts a set-common-team call.
        teamOperateModel.setCommonTeam(text);
    }

    @Override
    public void onHandOverTeamSuccess() {

    }

    @Override
    public void onHandOverTeamFail() {

    }

    @Override
    public void onDissolveTeamSuccess() {
        // Success also goes through showActionError; only the string resource differs from the
        // failure path, and onActionDone is called only here on success.
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_2));
        view.onActionDone();
    }

    @Override
    public void onDissolveTeamFail() {
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_1));
    }

    @Override
    public void onQuitTeamSuccess() {
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_4));
        view.onActionDone();
    }

    @Override
    public void onQuitTeamFail() {
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_3));
    }

    @Override
    public void registerBus() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onSetCommonTeamSuccess() {
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_6));
        view.onActionDone();
    }

    @Override
    public void onSetCommonTeamFail() {
        view.showActionError(ResourceUtils.getStringById(R.string.me_my_company_5));
    }

    @Override
    public void setView(ActionView view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroyView() {

    }
}
