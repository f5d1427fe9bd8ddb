/*
 * Shows one meeting participant full screen in portrait: their video when the camera is on,
 * otherwise their avatar image. The fragment observes several streams on the shared meeting view
 * model's live data, each bound to the view lifecycle. Each screen-data event records the shown
 * participant's uid, and the orientation and stats observers match their events against it. The
 * video container's tag records which uid is being rendered, so repeated events for the same
 * person keep the existing surface. Tapping the view toggles the controls, and the container is
 * closed when the view is destroyed.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.melvenix.android.image.ImageLoader
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.common.LiveScreenData
import com.zennoria.meeting.app.ui.widget.VideoViewContainer
import com.zennoria.meeting.sdk.basis.VideoStatsInfo

class LivePortraitSurfaceFragment : Fragment() {

    companion object {
        fun create(): LivePortraitSurfaceFragment {
            return LivePortraitSurfaceFragment()
        }
    }

    /**
     * Uid of the participant on screen. Every screen-data event overwrites it, and the orientation
     * and stats observers read it to pick out their events.
     */
    private var uid = ""

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R2.layout.meeting_fra_live_portrait_surface, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val viewModel = MeetingViewModel.getInstance(activity)
        ViewClickUtils.setOnClick(view, object: ViewClickUtils.OnClickCallback{
            override fun onClick() {
                viewModel.toggleControlShow()
            }
        })
        viewModel.liveData.run {
            this.toastEvent.observe(viewLifecycleOwner, object: Observer<LiveScreenData> {
                override fun onChanged(t: LiveScreenData?) {
                    val data: LiveScreenData = t!!
                    uid = data.uid
                    // Camera on: show the video stream instead of the avatar
                    if (data.cameraStatus != 0) {
                        view.findViewById<ImageView>(R2.id.meeting_fra_live_portrait_surface_avatar).visibility = View.GONE
                        // The tag holds the uid currently rendered. Only a different uid closes
                        // the old surface and starts rendering again, so two camera-on events for
                        // the same uid render once.
                        if(view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).tag != data.uid){
                            view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).close()
                            view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).tag = data.uid
                            val meetingManager = MeetingManager.getInstance()
                            // Renders into a surface from ensureSurfaceView(false), passing the
                            // uid, the orientation the view model reports for it, and whether it
                            // is another user rather than self.
                            meetingManager.getMediaEngine().renderVideo(view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).ensureSurfaceView(false), data.uid, viewModel.getVideoOrientation(data.uid), meetingManager.isNotSelfUid(data.uid))
                        }
                    } else {
                        view.findViewById<ImageView>(R2.id.meeting_fra_live_portrait_surface_avatar).visibility = View.VISIBLE
                        view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).close()
                        // Clearing the tag makes the next camera-on event render again, even for
                        // the same uid.
                        view.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc).tag = null
                        ImageLoader.loadImage(context, viewModel.getPhotoUrl(data.userId), view.findViewById<ImageView>(R2.id.meeting_fra_live_portrait_surface_avatar), R2.drawable.meeting_rect_avatar)
                    }
                }
            })
            pendingInvite.observeWithReset(viewLifecycleOwner, object : ThreadMutableLiveData.ChangeListener<Pair<String, Int>>{
                override fun onChanged(t: Pair<String, Int>) {
                    val pair: Pair<String, Int> = t
                    // An orientation change is applied only when it is for another user and for
                    // the one on screen. The pair's second value becomes the new orientation.
                    if (MeetingManager.getInstance().isNotSelfUid(pair.first) && TextUtils.equals(uid, pair.first)) {
                        val meetingManager = MeetingManager.getInstance()
                        meetingManager.getMediaEngine().updateVideoOrientation(uid, pair.second!!.toInt())
                    }
                }
            })
            // This flag only shows or hides the debug text. The stats observer below checks that
            // visibility, so the text stops updating while it is hidden.
            debugData.observeWithReset(viewLifecycleOwner, object : ThreadMutableLiveData.ChangeListener<Boolean> {
                override fun onChanged(t: Boolean) {
                    val show: Boolean = t
                    view.findViewById<TextView>(R2.id.meeting_fra_live_portrait_surface_debug).visibility = if (show) View.VISIBLE else View.GONE
                }
            })
            videoStatsData.observeWithReset(viewLifecycleOwner, object : ThreadMutableLiveData.ChangeListener<Map<String, VideoStatsInfo>>{
                override fun onChanged(t: Map<String, VideoStatsInfo>) {
                    val infos: Map<String, VideoStatsInfo> = t
                    if (view.findViewById<TextView>(R2.id.meeting_fra_live_portrait_surface_debug).visibility == View.VISIBLE) {
                        // The stats map is read with mapSelfUid(uid) as the key rather than the
                        // raw uid. When no entry is found, the previous text stays.
                        val stats = infos[MeetingManager.getInstance().mapSelfUid(uid)]
                        if (stats != null) {
                            view.findViewById<TextView>(R2.id.meeting_fra_live_portrait_surface_debug).text = stats.getDisplayText()
                        }
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        // Closes the container before the view goes away. The safe calls cover a view that is
        // already null.
        view?.findViewById<VideoViewContainer>(R2.id.meeting_fra_live_portrait_surface_vvc)?.close()
        super.onDestroyView()
    }
}
