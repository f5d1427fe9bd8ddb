/*
 * Tracks per-message translation of chat text. translate marks a message id as in flight, writes
 * state 1 to the message cache on the executor, broadcasts the change locally and enqueues a
 * network request. Its callback records success (2), empty result (4) or failure (3) the same way.
 * hideTranslation and markNoTranslation write state 0 or 4 and broadcast it without any request.
 * The set of in-flight ids is shared between translate and its callbacks, and it blocks a second
 * request for the same id until a callback removes it.
 */
package com.galvonex.im.chat;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.language.LanguageManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgTranslateRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 消息的翻译
 */
public class MsgTranslationManager {

    /**
     * Ids with a translate request in flight; an id is added in translate and removed only in the
     * success or failure callback.
     */
    private Set<String> translatingMsgIds;

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one set and one
     * executor.
     */
    private static MsgTranslationManager instance = new MsgTranslationManager();

    /**
     * Runs the cache writes off the calling thread; getExecutor hands the same executor to other
     * code.
     */
    private ExecutorService executor = ThreadPoolUtils.newSingleThreadPool("MsgTranslationManager-%d");

    private MsgTranslationManager() {
        translatingMsgIds = new HashSet<>();
    }

    public static MsgTranslationManager getInstance() {
        return instance;
    }

    /**
     * 开始翻译消息
     *
     * @param groupId 消息所在群组的id
     * @param msgId   正在翻译的消息的id
     * @param msgText 正在翻译的消息的文本
     */
    public void translate(String groupId, String msgId, String msgText) {
        // A repeat call for an id already in flight returns here, with no cache write, broadcast
        // or second request.
        if (isTranslating(msgId)) {
            return;
        }
        translatingMsgIds.add(msgId);
        // 更新数据库，备注消息翻译状态为正在翻译（状态1）
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // submit returns at once, so the broadcast below can reach receivers before this
                // state is stored in the cache.
                MsgCacheItem.updateMsgTranslationState(groupId, msgId, 1);
            }
        });

        // 通知消息翻译状态变更
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        // Receivers of MSG_TRANSLATION_CHANGE find the message by this id and read the new state
        // from the state extra.
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 1);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);


        String unitJson = null;
        // The source language is the other of the two supported ones. For example, a Chinese UI
        // gives target "zh" and source "en"; any other target is sent with source "auto".
        String targetLanguage = getTargetLanguage();
        if ("zh".equals(targetLanguage)) {
            unitJson = MsgTranslateRequest.genArg(msgText, "en", targetLanguage);
        } else if ("en".equals(targetLanguage)) {
            unitJson = MsgTranslateRequest.genArg(msgText, "zh", targetLanguage);
        } else {
            unitJson = MsgTranslateRequest.genArg(msgText, "auto", targetLanguage);
        }


        NetManager.getInstance().enqueue(new MsgTranslateRequest(unitJson, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                // The flag is cleared first, so the message can be translated again even if a
                // later step here throws.
                translatingMsgIds.remove(msgId);
                final int state;
                // A null or empty result becomes state 4 with translation "", and anything else
                // becomes state 2 with the result text. The same pair goes to both the cache and
                // the broadcast.
                final boolean isEmpty = StringUtils2.isEmpty(result);
                // 无翻译结果为状态4，翻译成功为状态2
                if (isEmpty) {
                    state = 4;
                } else {
                    state = 2;
                }
                final String translation = isEmpty ? "" : result;
                // 将翻译结果保存到数据库中
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        MsgCacheItem.updateMsgTranslation(groupId, msgId, state, translation, null);
                    }
                });

                //通知消息翻译状态变更
                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", state);
                intent.putExtra("INTENT_KEY_TRANSLATION", translation);
                // The cast selects the putExtra(String, String) overload. A bare null would match
                // several reference-typed overloads and would not compile.
                intent.putExtra("INTENT_KEY_TRANSLATION_EXTRA", (String) null);
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Clearing the flag on failure as well lets the user retry the same message.
                translatingMsgIds.remove(msgId);
                // 翻译失败为状态3
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        MsgCacheItem.updateMsgTranslationState(groupId, msgId, 3);
                    }
                });
                //通知消息翻译状态变更
                Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
                intent.putExtra("INTENT_KEY_MSG_ID", msgId);
                intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 3);
                // errorCode is added only when an exception object is present, so receivers must
                // allow for it being missing.
                if (e != null) {
                    intent.putExtra("errorCode", e.getErrorCode());
                }
                LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
            }
        }));
    }

    /**
     * Goes back to the original text: the message's translation state returns to 0 (none), so the
     * menu offers to translate it again.
     */
    public void hideTranslation(final String groupId, final String msgId) {
        // This does not read or change translatingMsgIds. A request still in flight can therefore
        // overwrite state 0 with 2, 3 or 4 when its callback runs.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.updateMsgTranslationState(groupId, msgId, 0);
            }
        });

        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 0);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Reflects only requests started through this instance in the current process; the set is held
     * in memory only.
     */
    public boolean isTranslating(String msgId) {
        return translatingMsgIds.contains(msgId);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Records state 4 without a request. It stores a null translation, while the empty-result path
     * in translate stores "".
     */
    public void markNoTranslation(final String groupId, final String msgId) {
        // 更新数据库，备注消息翻译状态为无翻译结果（状态4）
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.updateMsgTranslation(groupId, msgId, 4, null, null);
            }
        });

        // 通知消息翻译状态变更
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", 4);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 获取翻译目标语言
     */
    public String getTargetLanguage() {
        // Only "zh" or "en" is returned. Any UI language other than Chinese, Japanese for example,
        // falls through to "en", so translate then uses "zh" as the source.
        if (LanguageManager.isChinese()) {
            return "zh";
        } else if (LanguageManager.isEnglish()) {
            return "en";
        }
        return "en";
    }

}
