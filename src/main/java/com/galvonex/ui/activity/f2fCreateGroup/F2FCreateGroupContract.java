/*
 * Defines the two-sided contract for the face-to-face group screen. View2 is what the screen must
 * display. Presenter is both what the screen calls and what the presenter's helper objects call
 * back into. Many Presenter methods mirror View2 methods of the same name, so the helpers reach
 * the screen only through the presenter.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.location.LocationErrorType;

import java.util.List;

public interface F2FCreateGroupContract {
    interface View2 extends ResultCallback<Presenter> {

        void showLocationError(LocationErrorType locationErrorType);

        void onNoLocation();

        void onWeakCode();

        void input(String key);

        void showLoading(String text);

        void hideLoading();

        void showToast(String text);

        void showPersons(List<PersonDetail> persons);

        /**
         * In the shown requester, userName is null when the creator lookup failed or no creator
         * was reported, and an empty string when the lookup succeeded but gave no usable name.
         * isCreator is true while no group id is known yet.
         */
        void onUserResolved(boolean isCreator, String userName);

        void showGroup(Group group, boolean isCreate);

        void resetView();

        void resetLoading();

    }

    interface Presenter extends BaseEventMessage {

        void bindKeyboard(final KeyBoardAdapter keyBoardAdapter);

        void onNoLocation();

        void startLocating();

        void validateCode(final String key);

        void onWeakCode();

        void input(String key);

        void submitCode(String code);

        void showLoading(String text);

        void hideLoading();

        void showToast(String text);

        void showPersons(List<PersonDetail> persons);

        /**
         * 取消创建打通圈
         */
        void abortSession();

        void stopHeartbeat();

        void resetLoading();

        /**
         * 获取到创建者用户名时触发
         *
         * @param isCreator 是否是创建者
         * @param userName  创建者用户名
         */
        void onUserResolved(boolean isCreator, String userName);

        /**
         * 界面回传显示打通圈
         *
         * @param group
         * @param isCreate 是否是创建
         */
        void showGroup(Group group, boolean isCreate);

        /**
         * 界面响应需要提交进入打通圈
         */
        void onSubmit();
    }
}
