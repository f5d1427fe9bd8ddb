/*
 * Writes PersonDetail records to a person table reached through a content URI. The constructor's
 * flag picks MelvenixProvider.outPersonUri or YZJkdweiboProvider.PERSON_URI. upsertPerson flattens
 * the person into ContentValues and derives the pinyin and sort-letter columns. It then tries an
 * update by personId and inserts only when no row matched.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.util.PinyinUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class XTPersonDataContentProviderHelper extends AbstractDataHelper {

    /**
     * Defaults to the MelvenixProvider person URI, and the one-argument constructor keeps that.
     * Passing false switches to YZJkdweiboProvider.PERSON_URI.
     */
    private boolean useMelvenixProvider = true;
    private Context context;

    public XTPersonDataContentProviderHelper (Context context) {
        this(context, true);
    }

    public XTPersonDataContentProviderHelper (Context context, boolean useNewProvider) {
        super(context);
        this.context = context;
        useMelvenixProvider = useNewProvider;
    }

    @Override
    protected Uri getContentUri () {
        if (useMelvenixProvider) {
            return MelvenixProvider.outPersonUri;
        } else {
            return YZJkdweiboProvider.PERSON_URI;
        }
    }

    @Override
    public int update (Object item) {
        return updateItem((PersonDetail) item);
    }

    @Override
    public Object query (String key) {
        return queryItem(key);
    }

    @Override
    public int deleteAll () {
        return 0;
    }

    @Override
    public int deleteMore (int size) {
        return 0;
    }

    @Override
    public int delelteItem (Object item) {
        return deleteItem((PersonDetail) item);
    }

    @Override
    public CursorLoader getCursorLoader () {
        return null;
    }

    public PersonDetail queryItem (String id) {
        return null;
    }

    /**
     * Both update(Object) and updateItem end here, so an upsert is the only write this helper
     * performs.
     */
    public int updateItem (PersonDetail item) {
        return upsertPerson(item);
    }

    public int deleteItem (PersonDetail item) {
        return 0;
    }

    @Override
    public void bulkInsert (List items) {
    }

    /**
     * Returns the number of rows updated, so successfully inserting a new person still returns 0.
     * A null person also yields 0, as does any exception, which the catch swallows.
     */
    public int upsertPerson (PersonDetail p) {
        if(p == null){
            return 0;
        }
        try {
            String id = p.id;
            ContentValues cv = new ContentValues();
            cv.put("personId", StringUtils2.emptyIfNull(p.id));
            cv.put("wbUserId", StringUtils2.emptyIfNull(p.wbUserId));
            cv.put("name", StringUtils2.emptyIfNull(p.name).trim());
            // pinyin, jobTitle, clientId and lastUseTime are put only when non-empty. An update
            // therefore leaves an existing stored value in place instead of overwriting it with a
            // blank.
            if (!StringUtils2.isEmpty(p.pinyin)) {
                cv.put("pinyin", StringUtils2.emptyIfNull(p.pinyin).trim());
            }

            cv.put("defaultPhone", StringUtils2.emptyIfNull(p.defaultPhone));
            cv.put("department", StringUtils2.emptyIfNull(p.department));
            if (!StringUtils2.isEmpty(p.jobTitle)) {
                cv.put("jobTitle", StringUtils2.emptyIfNull(p.jobTitle));
            }
            cv.put("photoId", StringUtils2.emptyIfNull(p.photoId));
            cv.put("photoUrl", StringUtils2.emptyIfNull(p.photoUrl));
            cv.put("hasOpened", p.hasOpened);
            cv.put("status", p.status);
            if (!StringUtils2.isEmpty(p.clientId)) {
                cv.put("clientId", p.clientId);
            }
            cv.put("menu", StringUtils2.emptyIfNull(p.menuStr));
            cv.put("note", StringUtils2.emptyIfNull(p.note));
            cv.put("subscribe", p.subscribe);
            cv.put("share", p.share);
            cv.put("extstatus", p.extstatus);
            cv.put("fold", p.fold);
            cv.put("manager", p.manager);
            cv.put("reply", p.reply);
            cv.put("canUnsubscribe", p.canUnsubscribe);
            cv.put("i18nNames", StringUtils2.emptyIfNull(p.i18nNames));
            cv.put("activeTime", p.activeTime);
            cv.put("greeted", p.greeted);
            cv.put("oid", p.oid);
            cv.put("eid", p.eid);
            cv.put("gender", p.gender);
            cv.put("friendRemarks", p.friendRemarks);
            cv.put("remindRegisterTime", p.remindRegisterTime);
            cv.put("remark_name", p.remark_name);
            cv.put("remark_companyname", p.remark_companyname);
            cv.put("remark", p.remark);
            cv.put("company", p.company);

            if (!StringUtils2.isEmpty(p.lastUseTime)) {
                cv.put("lastUseTime", p.lastUseTime);
            }

            // Sort keys start as "#" and "Z#" for names without a Latin initial. "Z#" compares
            // after the single letter "Z", which places those people after every A-Z group when
            // sorted on sortLetterSort.
            cv.put("sortLetter", "#");
            cv.put("sortLetterSort", "Z#");
            // When pinyin is given, its first character upper-cased picks the letter. "zhangsan"
            // gives "Z" for both columns, while "1abc" gives "1", fails the [A-Z] match and keeps
            // the defaults.
            if (!TextUtils.isEmpty(p.pinyin)) {
                String pinyin = p.pinyin.substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) {
                    cv.put("sortLetter", pinyin);
                    cv.put("sortLetterSort", pinyin);
                }
            } else {
                // Without pinyin, it is derived from a non-blank name and written back to
                // p.pinyin. When it starts with a letter, that letter is also written to
                // p.sortLetter, so the caller's object changes as a side effect.
                if (!StringUtils2.isBlank(p.name)) {
                    String pinyin = PinyinUtils.toPinyin(p.name);
                    p.pinyin = pinyin;
                    cv.put("pinyin", pinyin);

                    pinyin = pinyin.substring(0, 1).toUpperCase();

                    if (pinyin.matches("[A-Z]")) {
                        p.sortLetter = pinyin;
                        cv.put("sortLetter", pinyin);
                        cv.put("sortLetterSort", pinyin);

                    }
                }
            }
            // The update matches on personId. Only when it changes no rows is the same
            // ContentValues inserted as a new row.
            int update = update(cv, "personId=?", new String[] { p.id });
            if (update <= 0) {
                insert(cv);

            }
            return update;

        } catch (Exception e) {
        }
        return 0;
    }

}
