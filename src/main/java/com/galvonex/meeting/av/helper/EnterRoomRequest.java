/*
 * Declares the contract for logging in and entering an AV room. The caller fills an
 * EnterRoomParams and hands it to an implementation, and passing a callback starts the work.
 * Results come back through EnterRoomCallback, login first and then entering, and the success
 * calls carry the retry count reached so far.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.meeting.av.helper.main.LiveRole;

/**
 * Description：登录和进入房间
 */
public interface EnterRoomRequest {

    /**
     * 设置回调
     *
     * @param callback 设置回调并请求登录和进入房间的远程操作
     */
    void setCallback(EnterRoomCallback callback);


    interface EnterRoomCallback {
        /**
         * 成功登录
         *
         * @param retryCount 重试次数
         */
        void onLoginSuccess(int retryCount);

        /**
         * 登录失败
         *
         * @param message 描述
         */
        void onLoginFail(String message);

        /**
         * 成功进入
         *
         * @param retryCount 重试次数
         */
        void onEnterSuccess(int retryCount, LiveRole lr);

        /**
         * 进入失败
         *
         * @param message 描述
         */
        void onEnterFail(String message);
    }

    /**
     * Implementations in this package read these fields directly. The setters return this so they
     * can be chained, and any field left unset keeps its Java default (null, 0 or false).
     */
    class EnterRoomParams {
        boolean creator;
        int roomId;
        String userId;
        String userToken;
        String hostId;
        LiveRole liveRole;
        boolean audioOnly;

        /**
         * EnterRoomTask uses creator to choose between creating the room and joining the host's
         * room.
         */
        public EnterRoomParams(boolean creator) {
            this.creator = creator;
        }

        public EnterRoomParams setRoomId(int value) {
            this.roomId = value;
            return this;
        }

        public EnterRoomParams setUserId(String value) {
            this.userId = value;
            return this;
        }

        public EnterRoomParams setUserToken(String value) {
            this.userToken = value;
            return this;
        }

        public EnterRoomParams setHostId(String value) {
            this.hostId = value;
            return this;
        }

        public EnterRoomParams setLiveRole(LiveRole value) {
            this.liveRole = value;
            return this;
        }

        public EnterRoomParams setAudioOnly(boolean value) {
            this.audioOnly = value;
            return this;
        }

    }
}
