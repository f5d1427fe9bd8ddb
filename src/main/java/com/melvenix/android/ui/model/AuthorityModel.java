/*
 * Sends an AppAuthCheckRequest and reads the isAppAuth flag from the returned AppAuthResponse; on
 * failure it passes on the server's error text.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.AppAuthCheckRequest;
import com.dornemex.eas.eclite.message.openserver.AppAuthResponse;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;

/**
 * Checks whether the current user has app authority. UpdateType is empty and dispatchEvent does
 * nothing, so results reach only the listener given to checkAppAuthority.
 */
public class AuthorityModel extends WeakListenerModel<AuthorityModel.AuthorityListener, AuthorityModel.UpdateType>{

    public interface AuthorityListener{
        void hasAppAuthoritySuccess(boolean authority);
        void hasAppAuthorityFail(String error);
    }

    public enum UpdateType{

    }

    @Override
    protected void dispatchEvent(AuthorityListener listener, UpdateType updateType, Object... args) {

    }

    /**
     * listener may be null, in which case the request still runs and its result is dropped. Each
     * call builds a fresh request and response pair, so overlapping checks share no state.
     */
    public void checkAppAuthority(final AuthorityListener listener){
        EcliteRequestSender.executeWithCallback(new AppAuthCheckRequest(), new AppAuthResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    // The InviteResult handed back is cast to AppAuthResponse, the response object
                    // passed in above.
                    AppAuthResponse appAuthResponse = (AppAuthResponse) inviteResult;
                    if(listener != null){
                        listener.hasAppAuthoritySuccess(appAuthResponse.isAppAuth);
                    }
                }else{
                    if(listener != null){
                        listener.hasAppAuthorityFail(inviteResult.getError());
                    }
                }
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
