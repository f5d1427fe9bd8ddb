/*
 * Keeps the list the adapter shows, diffs each new list against it, and pushes volume and stat
 * changes to affected rows as payload notifications. updateList changes only the held list; the
 * caller applies the returned result, and row indices in the update methods assume the held list
 * matches the adapter's order.
 */
package com.zennoria.meeting.app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConMikeListUpdater {

    private static final String TAG = "a";

    private List<MeetingUserStatusModel> oldList;

    private AbsConMikePayloadsAdapter adapter;

    public ConMikeListUpdater(AbsConMikePayloadsAdapter adapter, List<MeetingUserStatusModel> oldList) {
        this.adapter = adapter;
        this.oldList = oldList;
    }

    public DiffUtil.DiffResult updateList(List<MeetingUserStatusModel> newList) {
        List<MeetingUserStatusModel> newCopyList = new ArrayList<>(newList);
        // 这里的 diffCallback 为验证差异的接口实现
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConMikeDiffCallback(oldList, newCopyList));
        // 记得要将新数据跟新到原有数据里面哦视图才会正确刷新
        oldList.clear();
        oldList.addAll(newCopyList);
        return diffResult;
    }

    public void updateStats(Map<String, MeetingParticipantInfo> statMap) {
        adapter.setStatMap(statMap);
        for (int i = 0; i < oldList.size(); i++) {
            MeetingUserStatusModel old = oldList.get(i);
            // The local user's row is refreshed regardless of the map keys, because updateStat
            // looks that row up under the media engine uid.
            if(statMap.containsKey(old.getUid()) || MeetingManager.getInstance().isSelfUid(old.getUid())){
                adapter.notifyItemChanged(i,AbsConMikePayloadsAdapter.createPayload("PAYLOAD_STAT"));
            }
        }
    }

    public int size() {
        return oldList.size();
    }

    public void updateVolumes(VolumeMap volumeMap) {
        adapter.setVolumeMap(volumeMap);
        for (int i = 0; i < oldList.size(); i++) {
            MeetingUserStatusModel old = oldList.get(i);
            // Only rows with isHadAudio get a PAYLOAD_VOLUME refresh; the rest keep their last
            // drawn level.
            if(old.isHadAudio()){
                adapter.notifyItemChanged(i,AbsConMikePayloadsAdapter.createPayload("PAYLOAD_VOLUME"));
            }
        }
    }
}
