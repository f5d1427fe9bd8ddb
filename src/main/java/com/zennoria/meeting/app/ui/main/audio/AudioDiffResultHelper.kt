/*
 * Builds the flat row list for the audio meeting user list from a UserListSnapshot and diffs it
 * against the previously published list. updateList hands an emitter to subscribe2 that adds rows
 * in a fixed order: connected-mic users (or a no-con-mike stub), then a divider, then hand-up
 * users and guests, capped by MAX_USER_COUNT with a more-guest stub. The diff and the new list are
 * emitted together as an Entity.
 */
package com.zennoria.meeting.app.ui.main.audio

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.log.Logger2
import com.zennoria.meeting.app.helper.UserStatusHelper
import com.zennoria.meeting.app.ui.main.BaseListPresenter
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem
import io.reactivex.ObservableOnSubscribe

class AudioDiffResultHelper : BaseListPresenter<AudioDiffResultHelper.Entity>() {

    companion object {
        /**
         * 最大支持音频会议用户数为500人
         */
        const val MAX_USER_COUNT = 500
    }

    data class Entity(
        val iAudioAdapterModels: MutableList<AudioItem>,
        val diffResult: DiffUtil.DiffResult
    )

    private val TAG = "AudioDiffResultHelper"

    /**
     * Rows from the last computed update. Each diff is taken against this list, so it starts empty
     * and the first update diffs from nothing.
     */
    private var models = mutableListOf<AudioItem>()

    fun updateList(userModel: UserStatusHelper.UserListSnapshot) {
        subscribe2(ObservableOnSubscribe<Entity> {
            val startTime = System.currentTimeMillis()
            Logger2.debug(TAG, " ")
            Logger2.debug(TAG, "----------开始计算----------")
            Logger2.debug(TAG, "线程名=${Thread.currentThread().name}")
            Logger2.debug(TAG, "总个数=${userModel.size()}")

            val listItem = mutableListOf<AudioItem>()
            if (userModel.conMikeItems.isEmpty()) {
                listItem.add(AudioStubModel.createNoConMike())
            } else {
                listItem.addAll(userModel.conMikeItems)
            }
            // At most one divider is added, and only when hand-up or guest users exist.
            if (userModel.handUpItems.isNotEmpty()) {
                listItem.add(AudioStubModel.createDivider())
            } else if (userModel.guestItems.isNotEmpty()) {
                listItem.add(AudioStubModel.createDivider())
            }
            //超过用户上限
            if (userModel.size() > MAX_USER_COUNT) {
                //连麦人数和举手人数之和
                val sumConHandUp = userModel.conMikeItems.size + userModel.handUpItems.size
                // Example: 100 con-mike, 50 hand-up and 600 guests give a sum of 150. All 50
                // hand-up users and the first 350 guests are added, for 500 users in total.
                if (sumConHandUp < MAX_USER_COUNT) {
                    listItem.addAll(userModel.handUpItems)
                    listItem.addAll(userModel.guestItems.subList(0, MAX_USER_COUNT - sumConHandUp))
                } else {
                    listItem.addAll(userModel.handUpItems.subList(0, MAX_USER_COUNT - userModel.conMikeItems.size))
                }
                listItem.add(AudioStubModel.createMoreGuest())
            } else {
                listItem.addAll(userModel.handUpItems)
                listItem.addAll(userModel.guestItems)
            }
            Logger2.debug(
                TAG,
                "根据个数限制叠加List耗时${System.currentTimeMillis() - startTime}ms"
            )

            // The diff must be computed before models is replaced, since the old list is the
            // diff's starting point. The emitted Entity then shares this same list instance.
            val diffResult = DiffUtil.calculateDiff(AudioDiffCallback(models, listItem))
            this.models = listItem

            val diffCallTime = System.currentTimeMillis() - startTime
            Logger2.debug(TAG, "算出DiffResult所需时间=${diffCallTime}ms")
            Logger2.debug(TAG, "----------计算结束----------")
            Logger2.debug(TAG, " ")
            it.onNext(Entity(models, diffResult))
            Logger2.writeToChannel("callMeeting","Audio update list,size = ${userModel.size()},take ${diffCallTime}ms")
            it.onComplete()
        })
    }
}
