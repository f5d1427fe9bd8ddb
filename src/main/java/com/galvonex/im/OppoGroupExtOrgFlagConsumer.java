/*
 * Recomputes, on one background thread, whether each group due for recalculation holds people from
 * external organizations. Callers request a pass through the singleton, and the handler then runs
 * a whole pass. A pass reads the internal org ids from user prefs, batch-queries cached person
 * rows for each group's participants, and stores a result flag plus a recheck flag per group. Each
 * group's result is also posted as an event, and the message list URI is notified once after the
 * loop.
 */
package com.galvonex.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.PrefsManager;
import com.galvonex.common.util.StringUtils2;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.im.event.GroupExtOrgEvent;
import com.galvonex.log.Logger2;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 单例的消费者。
 * 在后台线程计算需要重算的群的外部组织标识状态
 */
public class OppoGroupExtOrgFlagConsumer {

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile OppoGroupExtOrgFlagConsumer instance;
    public static OppoGroupExtOrgFlagConsumer getInstance() {
        if (instance == null) {
            synchronized (OppoGroupExtOrgFlagConsumer.class) {
                if (instance == null) {
                    instance = new OppoGroupExtOrgFlagConsumer();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to a dedicated looper thread started in the constructor, so consume passes run one at
     * a time, off the caller's thread; that thread is never quit.
     */
    private final Handler handler;
    private OppoGroupExtOrgFlagConsumer() {
        HandlerThread thread = new HandlerThread("HandlerThread-OppoGroupExtOrgFlagConsumer");
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleConsumeMessage);
    }

    /**
     * The message content is ignored: any message triggers a full pass, and returning true marks
     * it handled.
     */
    private boolean handleConsumeMessage(Message message) {
        doConsume();
        return true;
    }

    /**
     * 请求在后台线程重新计算群的外部组织身份
     */
    public void requestConsume(String from) {
        Logger2.writeToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer consume, reason = " + from);
        // Each call queues another message, so several requests in quick succession cause several
        // full passes, run back to back.
        handler.sendEmptyMessage(0);
    }

    private void doConsume() {
        Logger2.writeToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume");

        final Set<String> innerOrgs = PrefsManager.getUserPrefs()
                .getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<>());
        // Without an internal org list no flag could be classed as internal, so the pass stops
        // before touching any group and the message list is not notified.
        if (innerOrgs.size() == 0) {
            Logger2.writeToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume return, innerOrgs.size() == 0");
            return;
        }

        Set<String> needGroups = XTMessageDataHelper.getGroupIdsNeedCalcExtOrg();
        Logger2.writeToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume, needGroups = " + needGroups);

        for (String groupId : needGroups) {
            // 取出人员信息，根据人员信息批量查询
            // 如果size为零直接跳过
            final Set<String> participantIds = XTMessageDataHelper.getParticipantIds(groupId);
            if (participantIds.size() == 0) {
                continue;
            }

            // Builds a selection of the form personId in (?,?,?) with one placeholder per
            // non-empty participant id, bound through selectionArgs rather than concatenated.
            final StringBuilder builder = new StringBuilder();
            builder.append("personId");
            builder.append(" in ");
            builder.append("(");
            final List<String> selectionArgs = new ArrayList<>();
            for (String participantId : participantIds) {
                if (!TextUtils.isEmpty(participantId)) {
                    builder.append("?").append(",");
                    selectionArgs.add(participantId);
                }
            }
            // Drops the comma appended after the last placeholder.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            final SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();

            final Set<String> orgFlagIdSet = new HashSet<>();
            final Set<String> externalOrgIdSet = new HashSet<>();
            String extOrgName = null;
            int allParticipantsHitCount = 0;
            // Yields one row per distinct orgFlagId among matched people, holding how many of them
            // belong to that org.
            try (Cursor cursor = db.rawQuery("SELECT count(personId)"
                    + ", orgFlagId"
                    + ", orgFlagName"
                    + " FROM PersonCacheItem WHERE " + builder.toString()
                    + " GROUP BY orgFlagId", selectionArgs.toArray(new String[0]))) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // 每一行取出来 count（personId）、orgFlag
                    // 如果只有一个成员，则要记录其组织名称
                    // 根据orgFlag排除掉是自己企业的orgFlag，剩下的外部组织即为需要的外部组织

                    int hit = cursor.getInt(0);
                    String orgFlagId = cursor.getString(cursor.getColumnIndex("orgFlagId"));
                    // Only a one-person group gets an org name, taken from the row read last; for
                    // larger groups it stays null.
                    if (participantIds.size() == 1) {
                        extOrgName = cursor.getString(cursor.getColumnIndex("orgFlagName"));
                    }

                    allParticipantsHitCount += hit;
                    // Blank flags become the empty string, so people without an org flag count as
                    // external unless the empty string is in the internal set.
                    if (StringUtils2.isBlank(orgFlagId)) {
                        orgFlagId = "";
                    }
                    orgFlagIdSet.add(orgFlagId);
                    externalOrgIdSet.add(orgFlagId);

                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // 查询失败时记录日志，按已读到的结果计算
                Logger2.writeToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer query failed, groupId = "
                        + groupId + ", error = " + e);
            }

            // What remains after removing internal ids is external. Example: rows orgA×2 and
            // orgB×1 for three participants, with internal {orgA}, leave {orgB}, giving flags 1
            // and 2.
            externalOrgIdSet.removeAll(innerOrgs);
            // 计算群对于的组织状态
            int calcROF;
            int calcNRERC;
            if (externalOrgIdSet.size() > 0) {
                // 包含外部组织群
                calcROF = 1;
                // 已经确认了是外部群，则不需要再检查了
                calcNRERC = 2;
            } else {
                // Example: three participants but only two cached rows, both in internal orgs,
                // give 2 ≠ 3, so flags 0 and 1 keep the group due for another check.
                if (allParticipantsHitCount != participantIds.size()) {
                    // 有成员的人员信息查不到
                    // 则说明确定不了是内部群还是外部群
                    calcROF = 0;
                    // 群成员有查不到的情况，需要继续确认
                    calcNRERC = 1;
                } else {
                    // 非外部群
                    calcROF = 2;
                    // 已经确认了是内部群，则不需要再检查了
                    calcNRERC = 2;
                }
            }

            // 更新到DB中
            XTMessageDataHelper.updateGroupExtOrgFlag(groupId, calcROF, calcNRERC, extOrgName);
            // The event carries the result flag and name but not the recheck flag, and it is
            // posted even when the query threw.
            EventBus.getDefault().post(new GroupExtOrgEvent(groupId, calcROF, extOrgName));

            Logger2.writeToChannel("yzj-im", String.format(Locale.US,
                    "CALC RESULT of %s: isExtOrg=%d, needRecalculateExtOrgFlag=%d, participantIds.size=%d, totalHits=%d",
                    groupId, calcROF, calcNRERC, participantIds.size(), allParticipantsHitCount));
        }

        // 计算完成后通知消息列表刷新
        MelvenixApplication.getContext().getContentResolver().notifyChange(XTMelvenixProvider.messageUri, null);
    }
}
