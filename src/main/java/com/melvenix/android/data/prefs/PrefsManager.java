/*
 * Hands out per-account preference stores from one lazily created singleton. Each static getter
 * asks the instance to load its store. The ID is a fixed prefix plus the current enterprise id,
 * open id or person id, read from Me.get() and, when that is empty, from EmpAccountManager. The
 * cached store is reused while its getId() still matches and is replaced when the account changes,
 * so a store held across an account switch still points at the old account's data.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

public class PrefsManager {

    private static final Object lock = new Object();

    private static volatile PrefsManager instance;

    private PersonPrefs personPrefs;
    private UserPrefs userPrefs;
    private EidPrefs eidPrefs;
    private LoginPrefs loginPrefs;

    private static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    public static EidPrefs getEidPrefs() {
        return getInstance().loadEidPrefs();
    }

    public static UserPrefs getUserPrefs() {
        return getInstance().loadUserPrefs();
    }

    public static PersonPrefs getPersonPrefs() {
        return getInstance().loadPersonPrefs();
    }

    public static LoginPrefs getLoginPrefs(){
        return getInstance().loadLoginPrefs();
    }

    public EidPrefs loadEidPrefs() {
        String eid = currentEid();
        String id = "yzj_eid_" + eid;
        // For example, eid "e42" gives "yzj_eid_e42"; if the account then changes to "e7", the ID
        // differs and a new EidPrefs replaces the cached one. A null eid concatenates as
        // "yzj_eid_null".
        if (eidPrefs == null || !TextUtils.equals(eidPrefs.getId(), id)) {
            eidPrefs = new EidPrefs(id);
        }
        return eidPrefs;
    }

    public UserPrefs loadUserPrefs() {
        String openId = currentOpenId();
        String id = "yzj_user_" + openId;
        if (userPrefs == null || !TextUtils.equals(userPrefs.getId(), id)) {
            userPrefs = new UserPrefs(id);
        }
        return userPrefs;
    }

    public PersonPrefs loadPersonPrefs() {
        String meId = currentMeId();
        String id = "yzj_person_" + meId;
        if (personPrefs == null || !TextUtils.equals(personPrefs.getId(), id)) {
            personPrefs = new PersonPrefs(id);
        }
        return personPrefs;
    }

    public LoginPrefs loadLoginPrefs(){
        // The ID is fixed, so this object is built once and then reused.
        String id = "tt_login";
        if (loginPrefs == null || !TextUtils.equals(loginPrefs.getId(), id)) {
            loginPrefs = new LoginPrefs(id);
        }
        return loginPrefs;
    }

    private String currentEid() {
        Me me = Me.get();
        String eid = null;
        if (me != null) {
            eid = me.open_eid;
        }
        // isEmpty covers both null and "", so an empty field on Me also falls back to
        // EmpAccountManager.
        if (TextUtils.isEmpty(eid)) {
            eid = EmpAccountManager.getInstance().getString("open_eid");
        }
        return eid;
    }

    private String currentOpenId() {
        Me me = Me.get();
        String openId = null;
        if (me != null) {
            openId = me.openId;
        }
        if (TextUtils.isEmpty(openId)) {
            openId = EmpAccountManager.getInstance().getString("xt_openId");
        }
        return openId;
    }

    private String currentMeId() {
        Me me = Me.get();
        String meId = null;
        if (me != null) {
            meId = me.id;
        }
        if (TextUtils.isEmpty(meId)) {
            meId = EmpAccountManager.getInstance().getString("xt_me_id");
        }
        return meId;
    }

    /**
     * Private, so getInstance() is the only way to get an instance.
     */
    private PrefsManager() {
    }

}
