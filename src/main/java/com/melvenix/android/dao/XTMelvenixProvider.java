/*
 * Maps content URIs for chat, tag, check-in, hybrid-storage and file-download data to SQLite table
 * names and MIME types. The static block registers each path segment with a numeric match code
 * through addUri. getTableName and getType both switch on uriMatcher.match over those same codes,
 * so a path, its code and its switch cases have to be changed together. The public Uri constants
 * are what data helpers such as XTMsgCacheDataHelper and XTParticipantDataHelper return as their
 * content URI.
 */
package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.galvonex.checkin.data.database.DASignConfigOfflineItem;
import com.galvonex.checkin.data.database.DASignItem;
import com.galvonex.checkin.data.database.DASignOfflineItem;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;

/**
 * 用于数据库操作的ContentProvider，将各个uri映射到对应的数据表
 */
public class XTMelvenixProvider extends XTBaseProvider {

    /**
     * Each constant's last path segment must equal a name registered in the static block, or
     * uriMatcher cannot resolve it.
     */
    public static final Uri messageUri = Uri.parse("content://com.alnedex.im.xt/xt_message");
    public static final Uri msgCacheUri = Uri.parse("content://com.alnedex.im.xt/xt_msg_cache");
    public static final Uri participantUri = Uri.parse("content://com.alnedex.im.xt/xt_participant");

    public static final Uri publicGroupUri = Uri.parse("content://com.alnedex.im.xt/xt_public_group");

    public static final Uri tagUri = Uri.parse("content://com.alnedex.im.xt/xt_tag");

    public static final Uri todoNoticeTagUri = Uri.parse("content://com.alnedex.im.xt/xt_todo_notice_tag");
    public static final Uri todoNoticeNewUri = Uri.parse("content://com.alnedex.im.xt/xt_todo_notice_new");

    public static final Uri hybridStorageUri = Uri.parse("content://com.alnedex.im.xt/HybridStorage");

    public static final Uri checkinConfigUri = Uri.parse("content://com.alnedex.im.xt/xt_checkin_config");

    public static final Uri checkinSignUri = Uri.parse("content://com.alnedex.im.xt/xt_checkin_sign");

    public static final Uri checkinPointUri = Uri.parse("content://com.alnedex.im.xt/xt_checkin_point");

    public static final Uri checkinSignOfflineUri = Uri.parse("content://com.alnedex.im.xt/xt_checkin_sign_offline");

    public static final Uri fileStorageDownloadUri = Uri.parse("content://com.alnedex.im.xt/xt_file_storage_download");


    static {
        // The switches below rely on these numbers, not on the order of the calls. Adding a path
        // means choosing an unused code and adding matching cases to getTableName and getType.
        addUri("xt_message", 13);
        addUri("xt_msg_cache", 14);
        addUri("xt_participant", 15);
        addUri("xt_public_group", 17);
        addUri("xt_todo_notice", 18);
        addUri("xt_todo_notice_new", 21);
        addUri("xt_tag", 19);
        addUri("xt_todo_notice_tag", 20);
        addUri("HybridStorage", 25);
        addUri("xt_checkin_config", 22);
        addUri("xt_checkin_sign", 23);
        addUri("xt_checkin_sign_offline", 24);
        addUri("xt_checkin_point", 26);
        addUri("xt_file_storage_download", 27);

    }

    /**
     * Resolves the table by asking each cache item's shared DUMY instance for its store name, so
     * the table name is defined by the item class. For example, a URI ending in xt_checkin_sign
     * matches 23 and yields DASignItem.DUMY.getStoreName(). Only the codes that have a case here
     * resolve. Every other match result reaches the default branch and throws
     * IllegalArgumentException, including codes registered above that have no case here.
     */
    @Override
    protected String getTableName(Uri uri) {
        String storeName;
        switch (uriMatcher.match(uri)) {
            // Code 13 is registered for the xt_message path but resolves to GroupCacheItem's
            // store.
            case 13:
                storeName = GroupCacheItem.DUMY.getStoreName();
                break;
            case 14:
                storeName = MsgCacheItem.DUMY.getStoreName();
                break;
            case 15:
                storeName = ParticipantCacheItem.DUMY.getStoreName();
                break;
            case 17:
                storeName = PublicGroupCacheItem.DUMY.getStoreName();
                break;
            case 19:
                storeName = TagCacheItem.DUMY.getStoreName();
                break;
            case 22:
                storeName = DASignConfigOfflineItem.DUMY.getStoreName();
                break;
            case 23:
                storeName = DASignItem.DUMY.getStoreName();
                break;
            case 24:
                storeName = DASignOfflineItem.DUMY.getStoreName();
                break;
            case 25:
                // Uses the path segment itself as the table name instead of an item's store name.
                storeName = "HybridStorage";
                break;
            case 26:
                storeName = DASignPointItem.DUMY.getStoreName();
                break;
            case 27:
                storeName = FileDownloadStoreItem.DUMY.getStoreName();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return storeName;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_message";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_participant";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_tag";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_config";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign_offline";
            case 25:
                return "vnd.android.cursor.dir/vnd.melvenix.HybridStorage";
            case 26:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_point";

            case 27:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_file_storage_download";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


}
