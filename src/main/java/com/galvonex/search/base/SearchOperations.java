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

    SearchDataSource getSearchAdapter();

    int countMatches(String s, boolean ifGroup);

    void openSearchDetail(Activity activity, SearchInfo info);

    void openSearchLink(Activity activity, SearchInfo info);

    void openSearchFile(Activity activity, SearchInfo info);

    void openSearchItem(FragmentActivity activity, SearchInfo info);

    void openChat(Context context, String address, PersonSelectCallback callback);

    void openGroupChat(Activity activity, Group group);

    void openPersonProfile(Activity activity, String address);

    void openGroupProfile(Activity activity, String address);

    void startGroupSend(Context context, String id, String labelName, String content);

    void openPortalPage(Activity activity, PortalModel portalModel);

    void openWebPage(Activity activity, String url, String title, String dentryFileId);

    /**
     * The result comes through the callback rather than a return value, so it may arrive after
     * this call returns.
     */
    void loadPersons(Activity activity, List<PersonDetail> list, final PersonListCallback callback);

    PersonDetail findPerson(String id);

    Group findGroupById(String id);

    Group findGroup(String id);

    int indexOfPerson(String id);

    boolean hasGroupName(String groupName);

    void shareImage(Context context, Bitmap bitmap, String s);

    Group loadGroup(String address);

    /** Asks the server for a group that is not stored on this device. */
    Group fetchGroup(String groupId);

    void saveGroup(Activity activity, Group group);

    /** Opens a chat with a service representative and shows the assignment message in it. */
    void openServiceChat(Activity activity, String personId, String personName, String content);

    List<PersonDetail> loadPaticipant(String personId);

    /** The one-to-one chat group with that person. */
    Group loadPersonGroup(String personId);

    void previewFile(Activity activity, PersonDetail sender, KdFileInfo file, String from);

    int getFileIcon(String fileExt);

    int getSmartDocIcon(String fileExt, boolean big);

    /** Opens the chat of the found message at that message. */
    void locateInChat(Activity activity, SearchInfo info);

    void sendFile(Activity activity, SearchInfo info);

    void forwardTo(Activity activity, SearchInfo info);

    void pickContact(Activity activity, PersonSelectCallback callback);

    void sendFileToPerson(Activity activity, PersonDetail person,
                          KdFileInfo file, String comment);


    PersonDetail getSinglePerson(Group item);

    void openRoute(Activity activity, String route, RouterCallback callback);

    void openPortal(Context context, PortalModel model);

    /**
     * Unlike openPortal, this reports success, or failure with a message, through cb.
     */
    void openPortalWithCallback(Context context, PortalModel model, ActionCallback cb);

    interface ActionCallback {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Receives the person chosen in openChat or pickContact.
     */
    interface PersonSelectCallback {
        void onPersonSelected(PersonDetail personDetail);
    }

    interface PersonListCallback {
        void onResult(List<PersonDetail> result);
    }
}
