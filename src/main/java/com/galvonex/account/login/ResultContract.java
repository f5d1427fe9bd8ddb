package com.galvonex.account.login;

public class ResultContract {

    /**
     * Besides send results, the view receives result events as plain objects.
     */
    public interface ResultListener {
        void onResultObject(Object message);

        /**
         * 可用状态改变时回调
         *
         * @param success 是否可用
         */
        void onSendResult(boolean success);

    }

}
