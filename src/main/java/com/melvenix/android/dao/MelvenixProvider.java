/*
 * Maps content URIs under one authority to table names and MIME types for the base provider. A
 * static block registers each path with an integer code through addUri. getTableName and getType
 * both switch on the code that uriMatcher returns, so a path, its code and its cases in both
 * switches must stay in step. The public Uri constants give data helpers such as EmotionDataHelper
 * the URIs they notify on.
 */
package com.melvenix.android.dao;

import android.net.Uri;

public class MelvenixProvider extends BaseProvider
{
    /**
     * Each constant's last path segment equals a path registered in the static block, and that
     * path, not the constant, decides the matched code.
     */
    public static final Uri todoUri = Uri.parse("content://com.alnedex.im/todo");
    public static final Uri myCompanyUri = Uri.parse("content://com.alnedex.im/mycompany");
    public static final Uri phonePeopleUri = Uri.parse("content://com.alnedex.im/phonepeople");
    public static final Uri appCenterUri = Uri.parse("content://com.alnedex.im/appcenter");
    public static final Uri appCategoryUri = Uri.parse("content://com.alnedex.im/appcategory");

    public static final Uri outGroupListUri = Uri.parse("content://com.alnedex.im/" + "out_grouplist");
    public static final Uri outMsgListUri = Uri.parse("content://com.alnedex.im/out_msglist");
    public static final Uri outMsgUnreadUri = Uri.parse("content://com.alnedex.im/out_msgunread");
    public static final Uri outParticipantUri = Uri.parse("content://com.alnedex.im/out_participant");
    public static final Uri outPersonUri = Uri.parse("content://com.alnedex.im/out_person");
    public static final Uri emotionUri = Uri.parse("content://com.alnedex.im/Emotion");

    public static final Uri contactPersonUri = Uri.parse("content://com.alnedex.im/contact_person");


    static {
        // Codes must be unique. contact_person takes 24 even though it is registered before the
        // out_ paths with 18 to 22, so the number, not the order, links a path to its switch
        // cases.
        addUri("status", 0);
        addUri("groupstatus", 1);
        addUri("groups", 2);
        addUri("user", 3);
        addUri("inbox", 4);
        addUri("todo", 5);
        addUri("draft", 6);
        addUri("topic", 7);
        addUri("network", 8);
        addUri("dmthread", 9);
        addUri("dm", 10);
        addUri("sign", 11);
        addUri("directmessagelion", 12);
        addUri("searchhistory", 13);
        addUri("mycompany", 14);
        addUri("phonepeople", 15);
        addUri("appcenter", 16);
        addUri("appcategory", 17);
        addUri("contact_person", 24);

        addUri("out_grouplist", 18);
        addUri("out_msglist", 19);
        addUri("out_msgunread", 20);
        addUri("out_participant", 21);
        addUri("out_person", 22);
        // Code 23 is the path behind emotionUri, used by EmotionDataHelper.
        addUri("Emotion", 23);
    }

    @Override
    protected String getTableName(Uri uri)
    {
        // Only codes 13 to 24 have tables here. Codes 0 to 12 are registered and typed by getType,
        // yet here they fall through to the exception, as does any URI without a case.
        switch (uriMatcher.match(uri)) {
            case 13:
                return "SearchHistory";
            case 14:
                return "MyCompany";
            case 15:
                return "PhonePeople";
            case 16:
                return "AppCenter";
            case 17:
                return "AppCategory";
            // The out_ codes 18 to 22 and contact_person at 24 map to cache tables whose names
            // differ from their paths, for example out_msglist to MsgCacheItem.
            case 18:
                return "GroupCacheItem";
            case 19:
                return "MsgCacheItem";
            case 20:
                return "MsgUnreadCacheItem";
            case 21:
                return "ParticipantCacheItem";
            case 22:
                return "PersonCacheItem";
            case 23:
                return "Emotion";
            case 24:
                return "XTContactExtPersonCacheItem";
        }

        throw new IllegalArgumentException("Unknown URI " + uri);
    }


    @Override
    public String getType(Uri uri) {
        // Each registered code returns a vnd.android.cursor.dir type, meaning a set of rows; none
        // returns an item type.
        switch (uriMatcher.match(uri)) {

            case 0:
                return "vnd.android.cursor.dir/vnd.melvenix.status";
            case 1:
                return "vnd.android.cursor.dir/vnd.melvenix.groupstatus";
            case 2:
                return "vnd.android.cursor.dir/vnd.melvenix.groups";
            case 3:
                return "vnd.android.cursor.dir/vnd.melvenix.user";
            case 4:
                return "vnd.android.cursor.dir/vnd.melvenix.inbox";
            case 5:
                return "vnd.android.cursor.dir/vnd.melvenix.todo";
            case 6:
                return "vnd.android.cursor.dir/vnd.melvenix.draft";
            case 7:
                return "vnd.android.cursor.dir/vnd.melvenix.topic";
            case 8:
                return "vnd.android.cursor.dir/vnd.melvenix.network";
            case 9:
                return "vnd.android.cursor.dir/vnd.melvenix.dmthread";
            case 10:
                return "vnd.android.cursor.dir/vnd.melvenix.dm";
            case 11:
                return "vnd.android.cursor.dir/vnd.melvenix.sign";
            case 12:
                return "vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.SEARCHHISTORY";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.MyCompany";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.PhonePeople";
            case 16:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCenter";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCategory";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Participant";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Person";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.Emotion";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.contact_person";
        }

        // URIs without a case throw instead of returning null, so a new path needs cases in both
        // switches.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
}
