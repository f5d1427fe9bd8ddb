package com.galvonex.search.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.source.SearchDataSource;

import java.util.List;

/**
 * Operations the search module calls for chats, profiles, files, pages, portals, person and group
 * lookups, and sharing, instead of reaching them directly.
 */
public interface SearchOperations {

    SearchDataSource getSearchDataSource();

    void openWebApp(Context context, String url, String title, String appId);

    boolean hasPortalApp(String appId);

    void returnSearchResult(Activity activity, SearchInfo searchInfo);

    Group loadGroup(String groupId);

    /** Asks the server for a group that is not stored on this device. */
    Group fetchGroupFromServer(String groupId);

    void saveGroup(Activity activity, Group group);

    int getFileIcon(String path);

    int getFileIconRes(String path, boolean isVideo);

    PersonDetail getSinglePerson(Group group);

    void openLightApp(Context context, PortalModel module);

    void openPortalApp(Activity context, PortalModel module);

    /**
     * Unlike openPortalApp, this reports success, or failure with a message, through callback.
     */
    void openPortalWithCallback(Context context, PortalModel module, OpenCallback callback);

    List<PersonDetail> loadPaticipant(String groupId);

    /** The one-to-one chat group with that person. */
    Group loadGroupByNumber(String personId);

    void selectGroupMember(Activity activity, String groupId);

    void selectPerson(Activity activity, PersonCallback personCallback);

    /**
     * The result comes through the callback rather than a return value, so it may arrive after
     * this call returns.
     */
    void selectPersons(Activity activity, List<PersonDetail> originData, PersonListCallback personCallback);

    void selectChat(Activity activity, String titleName, RouterCallback routerCallback);

    PersonDetail getPersonByNumber(String personId);

    void handleScanResult(Activity activity, String scanCode);

    void saveBitmap(Context context, Bitmap bitmap, String groupId);

    void queryPerson(Context context, String personId, PersonCallback personCallback);

    void previewFile(Activity activity, PersonDetail person, KdFileInfo file, String title);

    /** Opens a chat with a service representative and shows the assignment message in it. */
    void openDeskAssignChat(Activity activity, String xt, String yhyEid, String content);

    void openFile(Activity activity, SearchInfo item);

    /** Opens the chat of the found message at that message. */
    void locateMessage(Activity activity, SearchInfo item);

    void showFileTipDialog(FragmentActivity activity, SearchInfo fileSearchInfo);

    /**
     * Forwards the file of a chat-record result to another chat.
     */
    void sendFile(Activity activity, SearchInfo item);

    /**
     * Opens the light app appId with the given title and query parameters.
     */
    void startGroupSend(Context context, String appId, String title, String params);

    interface OpenCallback {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Receives the person chosen in selectPerson or found by queryPerson.
     */
    interface PersonCallback {
        void onPersonSelected(PersonDetail personDetail);
    }

    interface PersonListCallback {
        void onResult(List<PersonDetail> result);
    }
}
