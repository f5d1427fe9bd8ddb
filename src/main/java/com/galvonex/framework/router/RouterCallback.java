/*
 * One-shot callback that receives a route's outcome and result data.
 */
package com.galvonex.framework.router;

public interface RouterCallback {
    //一次性callback
    void onCallback(boolean isSuccess, Object data);


}
