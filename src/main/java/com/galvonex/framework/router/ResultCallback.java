/*
 * Turns RouterCallback into hooks: onCallback(false) passes the data to onFailure,
 * onCallback(true) calls the overridable onSuccess, and onResult is fired by
 * CloudRouter.notifyResult.
 */
package com.galvonex.framework.router;

public abstract class ResultCallback<CallbackData> implements RouterCallback {

    public abstract void onFailure(Object error);
    public abstract void onResult(boolean isSuccess,CallbackData data);

    public void onSuccess(){

    }

    @Override
    public void onCallback(boolean isOpenSuccessOrNot, Object data) {
        if(!isOpenSuccessOrNot){
            onFailure(data);
        }else{
            onSuccess();
        }
    }
}
