/*
 * Hosts two child fragment slots for the portrait live screen, both driven by LiveData taken from
 * MeetingViewModel.getInstance(activity). shareSelectionData chooses the bottom slot: a file
 * share, a screen share, or a surface fragment. Selections that are not portrait are skipped.
 * permissionGranted chooses the top slot: an establish fragment when true and a control fragment
 * when false. Each update replaces the slot's fragment through childFragmentManager with
 * commitAllowingStateLoss, so a change that arrives after state is saved does not throw but may
 * not be restored.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.common.ShareSelection
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment

class LivePortraitContainerFragment:Fragment(){
    companion object{
        fun newInstance():LivePortraitContainerFragment{
            return LivePortraitContainerFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.meeting_fra_live_portrait_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val meetingViewModel = MeetingViewModel.getInstance(activity)
        val liveModel = meetingViewModel.liveData
        liveModel.shareSelectionData.observeNonNull(this, ThreadMutableLiveData.ChangeListener<ShareSelection> {
            // A landscape selection leaves the current bottom fragment untouched.
            if(!it.isPortrait){
                return@ChangeListener
            }
            // isFile is checked before isScreen, so it wins if both are set. If neither is set,
            // the bottom slot falls back to the surface fragment.
            if(it.isFile){
                replaceBottomFragment(ShareFileFragment.newInstance(it.fileModel, it.index, it.isPortrait))
            }else if(it.isScreen){
                replaceBottomFragment(ShareScreenFragment.newInstance(it.screenModel,it.isPortrait))
            }else{
                replaceBottomFragment(LivePortraitSurfaceFragment.create())
            }
        })
        liveModel.permissionGranted.observeNonNull(this, ThreadMutableLiveData.ChangeListener<Boolean> { establish ->
            Logger2.debug("LivePortraitContainerFragment",": liveEstablishLiveData")
            // Every emission builds a fresh fragment, even when the value repeats.
            if (establish) {
                //establish
                replaceTopFragment(LivePortraitEstablishFragment.create())
            } else {
                //control
                replaceTopFragment(LivePortraitControlFragment.newInstance())
            }
        })
    }

    /**
     * replace removes whatever currently occupies the bottom container before adding the new
     * fragment.
     */
    private fun replaceBottomFragment(fragment: Fragment){
        childFragmentManager.apply {
            beginTransaction()
                ?.replace(R.id.meeting_fra_live_portrait_bottom_ly, fragment)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * Same as replaceBottomFragment, but it targets the top container.
     */
    private fun replaceTopFragment(fragment: Fragment){
        childFragmentManager.apply {
            beginTransaction()
                ?.replace(R.id.meeting_fra_live_portrait_top_ly, fragment)
                ?.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
