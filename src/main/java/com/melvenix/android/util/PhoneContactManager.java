/*
 * Reads phone numbers from the Android contacts provider into PhonePeople lists and keeps a local
 * copy through PhonePeopleDataHelper. getAllPhonePeople, queryPhonePeople and queryPhoneContacts
 * form one chain. The last of these builds an optional LIKE filter and queries phone rows sorted
 * by a sort label, then name. It turns each row with a number into a PhonePeople with a one-letter
 * group key, drops rows by number type and collapses adjacent rows of the same person.
 * loadContactPersons feeds such a list into the local store and returns entries not yet marked
 * uploaded, and uploadContacts marks them through AsyncTaskHelper.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手机联系人管理类，负责读取手机通讯录，并排序存储
 */
public class PhoneContactManager {

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile PhoneContactManager instance;
    private Context mContext;
    private String miscPath = CommonConstants2.appDir + "misc";
    private boolean initialized = false;
    private AtomicBoolean loading = new AtomicBoolean(false);

    private PhoneContactManager(Context context) {
        mContext = context;
    }

    public static PhoneContactManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneContactManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the first caller's Activity is not
                    // retained; contexts from later calls are ignored.
                    instance = new PhoneContactManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ==================== 直接读取手机通讯录 ====================

    /**
     * 读取通讯录中是否有联系人
     *
     * @return true 有联系人
     */
    public boolean hasContacts(Context context) {
        // Queries the contacts table rather than phone rows, so a contact without a number still
        // counts; any exception yields false.
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            ResourceUtils.closeCursor(cur);
        }
        return false;
    }

    /**
     * 获取通讯录中的联系人
     */
    public List<PhonePeople> getAllPhonePeople(Context context) {
        return queryPhonePeopleFiltered(context, null);
    }

    /**
     * 从通讯录读取经过过滤的联系人，用于系统读取本地联系人
     *
     * @param context 上下文
     * @param value   搜索值，手机号 或 姓名 ，null则搜索所有联系人
     */
    private List<PhonePeople> queryPhonePeopleFiltered(Context context, String value) {
        return queryPhonePeople(context, value, false);
    }

    /**
     * 从通讯录中读取联系人
     *
     * @param context    上下文
     * @param value      搜索值，手机号 或 姓名
     * @param isMultiple true时忽略搜索值，只保留手机号码
     */
    public List<PhonePeople> queryPhonePeople(Context context, String value, boolean isMultiple) {
        // isMultiple becomes queryNum, and reallyMobile is always false on this path.
        return queryPhoneContacts(context, value, isMultiple, false);
    }

    public List<PhonePeople> queryPhoneContacts(Context context, String value,
                                                boolean queryNum, boolean reallyMobile) {
        List<PhonePeople> listPhone = new ArrayList<PhonePeople>();

        ContentResolver cr = context.getContentResolver();
        String selection = "";
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(value)) {
            String likeValue = "%" + value + "%";
            // Numeric input matches name or number, other input only the name; e.g. "Li" becomes
            // the single argument "%Li%". The value is bound as an argument, so any % or _ it
            // holds still act as wildcards.
            if (StringUtils3.isLongNumber(value)) // 当进行输入为数字的时候,根据人名或电话号码进行查询
            {
                selection = "display_name like ? or data1 like ?";
                selectionArgs = new String[] {likeValue, likeValue};
            } else // 当进行输入为（非数字）文字的时候,根据人名进行查询
            {
                selection = "display_name like ?";
                selectionArgs = new String[] {likeValue};
            }
        }

        if (queryNum) {
            // queryNum discards any filter built above, so every phone row is read.
            selection = null;
            selectionArgs = null;
        }

        Cursor cur = null;
        try {
            {
                // 联系人名称、号码、联系人ID、排序标签
                String[] pros = {
                        "display_name", "data1", "contact_id", "phonebook_label"
                };
                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                // Rows are ordered by phonebook_label with localized collation, then by
                // display_name, so rows with the same name sit together. If the provider rejects
                // that query, the retry puts sort_key at index 3 so the reading code below is
                // unchanged. If both fail, cur stays null and the list comes out empty.
                String orderStr = pros[3] + " COLLATE LOCALIZED asc , " + pros[0] + " asc";
                try {
                    cur = cr.query(uri, pros, selection, selectionArgs, orderStr);
                } catch (Exception e) {
                    // 查询失败时改用sort_key排序再试一次
                    try {
                        pros = new String[] {
                                "display_name", "data1", "contact_id", "sort_key"
                        };
                        uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        orderStr = pros[3] + " COLLATE LOCALIZED asc , " + pros[0] + " asc";

                        cur = cr.query(uri, pros, selection, selectionArgs, orderStr);
                    } catch (Exception e1) {
                    }
                }
            }

            PhonePeople phonePeople;
            try {
                while (cur != null && cur.moveToNext()) {
                    String num = cur.getString(1);

                    // A row is kept only when it has a number and, with reallyMobile set,
                    // CommonUtils.isValidPhone accepts it; columns are read by their position in
                    // pros.
                    if (!(StringUtils2.isEmpty(num)
                            || (reallyMobile && !CommonUtils.isValidPhone(num)))) {
                        phonePeople = new PhonePeople();

                        // The id is contact_id, so several numbers of one contact share it.
                        phonePeople.setId("" + cur.getLong(2));
                        phonePeople.setName(cur.getString(0));
                        String sKey = cur.getString(3);
                        sKey = getSortKey(sKey);
                        phonePeople.setSort_key(sKey);
                        phonePeople.setNumber(num);
                        phonePeople.setChecked(false);
                        listPhone.add(phonePeople);

                    }
                }
            } catch (Exception e) {
                // A failure partway through keeps the rows already added.
                Logger2.error(e.getMessage());
            }


        } finally {
            ResourceUtils.closeCursor(cur);
        }

        // With queryNum, only rows passing isMobileNumber stay; otherwise rows for which
        // isNotMobileNo holds are dropped. Both filters change the list in place.
        if (queryNum) {
            listPhone = filterNonMobileNumbers(listPhone);
        } else {
            listPhone = filterMobileNumbersOnly(listPhone);
        }

        return listPhone;
    }

    public static List<PhonePeople> filterByName(List<PhonePeople> list, String value) {
        // Passes true, so a numeric value is also matched against numbers.
        return filterPhonePeople(list, value, true);
    }

    public static List<PhonePeople> filterPhonePeople(List<PhonePeople> list, String value,
                                                      boolean containPhone) {
        // A null or empty list or a null value returns the given list itself. Otherwise a new list
        // holds the rows whose name contains the value, ignoring case. When containPhone is set
        // and the value is numeric, rows whose getNumberFixed contains the value are added too.
        if (list != null && !list.isEmpty() && value != null) {
            List<PhonePeople> tempList = new ArrayList<PhonePeople>();
            int listS = list.size();
            PhonePeople phone;
            for (int i = 0; i < listS; i++) {
                phone = list.get(i);
                if (phone.getName() != null
                        && phone.getName().toLowerCase().contains(value.toLowerCase())) {
                    tempList.add(phone);
                } else if (containPhone && StringUtils3.isLongNumber(value)
                        && phone.getNumberFixed().contains(value)) {
                    tempList.add(phone);
                }
            }
            return tempList;
        } else {
            return list;
        }
    }

    /**
     * Takes the first character uppercased: "zhang" gives "Z", while a label starting with a
     * digit, symbol or non-Latin letter, or a null or empty one, gives "#".
     */
    private String getSortKey(String sortKeyString) {
        if (sortKeyString != null && sortKeyString.length() > 0) {
            sortKeyString = sortKeyString.substring(0, 1).toUpperCase();
            if (sortKeyString.matches("[A-Z]")) {
                return sortKeyString;
            }
        }
        return "#";
    }

    /**
     * 过滤掉非手机号码，并去除相邻的同一联系人
     *
     * @param list
     */
    private List<PhonePeople> filterMobileNumbersOnly(List<PhonePeople> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        // Walks backward so removing index i doesn't shift rows not yet visited. A row is dropped
        // as a duplicate only when isSamePeople matches it with the row just before it and that
        // earlier row passes the number test; an earlier row that fails will itself be removed
        // later. E.g. rows A(1), A(2), B: at index 1, A(2) is removed, leaving A(1) and B.
        for (int i = list.size() - 1; i >= 0; i--) {
            PhonePeople info = list.get(i);
            if (info != null) {
                if (PhonePeople.isNotMobileNo(info.getNumberFixed())) {
                    list.remove(i);
                    continue;
                }
                PhonePeople last = i > 0 ? list.get(i - 1) : null;
                if (last != null && !PhonePeople.isNotMobileNo(last.getNumberFixed())
                        && PhonePeople.isSamePeople(info, last)) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /**
     * 过滤掉不是手机号码的联系人，并去除相邻的同一联系人
     *
     * @param list
     */
    private List<PhonePeople> filterNonMobileNumbers(List<PhonePeople> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }

        // Same backward walk and adjacent-duplicate rule as filterMobileNumbersOnly, but a row
        // survives only when isMobileNumber accepts its fixed number.
        for (int i = list.size() - 1; i >= 0; i--) {
            PhonePeople info = list.get(i);
            if (info != null) {
                if (!PhonePeople.isMobileNumber(info.getNumberFixed())) {
                    list.remove(i);
                    continue;
                }
                PhonePeople last = i > 0 ? list.get(i - 1) : null;
                if (last != null && PhonePeople.isMobileNumber(last.getNumberFixed())
                        && PhonePeople.isSamePeople(info, last)) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    // ==================== 以下为从数据库获取联系人（辅助方法） ====================

    /**
     * 将联系人更新到本地数据库，并返回未上传的联系人
     */
    public List<ContactPerson> syncAndLoadContacts(Context context, List<PhonePeople> phoneList) {
        final PhonePeopleDataHelper dataHelper = new PhonePeopleDataHelper(context);

        // The upsert runs only for a non-empty list, but queryNotUploaded runs in every case, so a
        // null or empty list still returns whatever that query finds.
        if(phoneList != null && !phoneList.isEmpty()){
            // 插入或者更新到本地
            dataHelper.upsertAll(phoneList);
        }

        List<ContactPerson> addPersons = dataHelper.queryNotUploaded();
        return addPersons;
    }

    /**
     * 从系统通讯录加载联系人并更新到本地
     */
    public List<ContactPerson> loadContactPersons(Context context) {
        // The provider query and the database work both run on the calling thread.
        List<PhonePeople> phoneList = getAllPhonePeople(context);
        return syncAndLoadContacts(context, phoneList);
    }

    /**
     * 在后台将联系人标记为已上传
     *
     * @param contactPersons
     */
    public void uploadContacts(final Context context, final List<ContactPerson> contactPersons) {
        if (contactPersons == null || contactPersons.isEmpty()) {
            return;
        }
        // The marking runs in the AsyncTaskHelper callback; success and fail are empty, so a
        // failure in markUploaded is not reported.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String input) throws AbsException {
                PhonePeopleDataHelper dataHelper = new PhonePeopleDataHelper(context);
                dataHelper.markUploaded(contactPersons);
            }

            @Override
            public void success(String result) {

            }

            @Override
            public void fail(String input, AbsException ex) {

            }
        });
    }

    public int getContactCount() {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            // Counts phone data rows, so a contact with two numbers counts twice; a null cursor or
            // any exception gives 0, and getCount doesn't depend on the moveToFirst result.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            ResourceUtils.closeCursor(cursor);
        }
    }
}
