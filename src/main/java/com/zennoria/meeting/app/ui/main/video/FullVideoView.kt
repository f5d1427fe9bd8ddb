/*
 * Shows one meeting participant full screen, as live video or a large avatar, over a parent view
 * whose black background fades in and out. bind stores that parent, wires a drag gesture on it and
 * starts watching the view model. showWithModel grows the participant's small tile into full size,
 * and hideFullView tears everything down. Dragging shrinks and fades the content. A far enough
 * release animates it back onto the tile that onDragListener supplies, and a short release snaps
 * it back. meetingUserStatusModel is the shared state: non-null only while someone is shown.
 */
package com.zennoria.meeting.app.ui.main.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleOwner
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.utils.ImageLoader
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingGuideStatus
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView
import com.zennoria.meeting.app.ui.widget.VideoViewContainer
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

class FullVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Used as the log tag in updateSwitchCamera.
     */
    private val tag = FullVideoView::class.java.simpleName
    /**
     * Duration in milliseconds of the grow-in animation in showWithModel; the release animation
     * uses its own 200 ms.
     */
    private val animDuration = 300L

    /**
     * Needs context to be an Activity, or the first access throws ClassCastException; real metrics
     * include the system bars.
     */
    private val outMetrics by lazy {
        DisplayMetrics().apply {
            (context as Activity).windowManager.defaultDisplay.getRealMetrics(this)
        }
    }

    private val screenHeight by lazy { outMetrics.heightPixels }
    private val screenWidth by lazy { outMetrics.widthPixels }
    /**
     * Set in showWithModel from the laid-out avatar; computeTargetParams subtracts it so the
     * avatar's animation lines up with its vertical offset.
     */
    private var avatarY = 0 // 头像对应的 y 值
        get() {
            // 未获取到头像位置时, 取屏幕高宽差的一半
            if (field == 0) {
                // For example, a 1080x2340 screen gives (2340 - 1080) / 2 = 630, as if a square,
                // screen-wide avatar sat centred vertically.
                field = (this.screenHeight - this.screenWidth) / 2
            }
            return field
        }
    /**
     * Supplies the tile to fly back to on release and is told when the full view is dismissed.
     */
    var onDragListener: DragListener? = null
    /**
     * Container that receives the drag touches and whose background alpha is animated; set by
     * bind.
     */
    private var parentView: View? = null
    private var viewModel: MeetingViewModel? = null
    /**
     * The participant on screen; null means hidden, and the observers ignore updates while it is
     * null.
     */
    private var meetingUserStatusModel: MeetingUserStatusModel? = null
    /**
     * Latest volumes, kept so bindVolume in showWithModel has data before the next update arrives.
     */
    private var volumeMap: VolumeMap = VolumeMap()

    /**
     * Must stay above the findViewById properties, because Kotlin runs initializers in declaration
     * order and those lookups need the inflated layout.
     */
    init {
        View.inflate(context, R.layout.meeting_ly_full_video, this)
    }

    private val meeting_ly_full_video_smvv: SmallMeetingVolumeView = findViewById(R.id.meeting_ly_full_video_smvv)
    private val meeting_ly_full_video_switch: View = findViewById(R.id.meeting_ly_full_video_switch)
    private val meeting_ly_full_video_drag: View = findViewById(R.id.meeting_ly_full_video_drag)
    private val meeting_ly_full_video_vvc: VideoViewContainer = findViewById(R.id.meeting_ly_full_video_vvc)
    private val meeting_ly_full_video_avatar: ImageView = findViewById(R.id.meeting_ly_full_video_avatar)
    private val meeting_ly_full_video_g_control: Group = findViewById(R.id.meeting_ly_full_video_g_control)
    private val meeting_ly_full_video_call: View = findViewById(R.id.meeting_ly_full_video_call)
    private val meeting_ly_full_video_small_avatar: ImageView = findViewById(R.id.meeting_ly_full_video_small_avatar)
    private val meeting_ly_full_video_name: TextView = findViewById(R.id.meeting_ly_full_video_name)

    /**
     * Call once before showWithModel, since the touch handling and background tint act only
     * through the stored parentView.
     */
    fun bind(
            parentView: View,
            owner: LifecycleOwner,
            meetingViewModel: MeetingViewModel
    ) {
        this.parentView = parentView
        viewModel = meetingViewModel
        bindTouchListener()
        observeViewModel(owner, meetingViewModel)
    }

    private fun observeViewModel(owner: LifecycleOwner, meetingViewModel: MeetingViewModel) {
        meetingViewModel.liveData.fullScreenStatusData
                .observeNonNull(owner, object : ThreadMutableLiveData.ChangeListener<MeetingUserStatusModel> {
                    // Reacts only when the pushed model equals the one on screen; models for other
                    // participants are ignored.
                    override fun onChanged(it: MeetingUserStatusModel) {
                        meetingUserStatusModel?.let { oldModel ->
                            if (oldModel == it) {
                                // While isConMike holds, the display is refreshed, with animation
                                // flags on, to switch between video and avatar; otherwise the full
                                // view closes.
                                if (it.isConMike) {
                                    meetingUserStatusModel = it
                                    updateVideoOrAvatar(it, false)
                                } else {
                                    hideFullView()
                                }
                            }
                        }
                    }
                })
        meetingViewModel.liveData.volumeMap
                .observeWithReset(owner, object : ThreadMutableLiveData.ChangeListener<VolumeMap> {
                    override fun onChanged(map: VolumeMap) {
                        volumeMap = map
                        // Always stores the map, but redraws the volume indicator only while a
                        // participant is shown.
                        meetingUserStatusModel?.let { oldModel ->
                            meeting_ly_full_video_smvv.updateVolume(oldModel, true, map)
                        }
                    }
                })
        meetingViewModel.liveData.pendingInvite
                .observeWithReset(owner, object : ThreadMutableLiveData.ChangeListener<Pair<String?, Int>> {
                    override fun onChanged(pair: Pair<String?, Int>) {
                        meetingUserStatusModel?.let {
                            // Applies the role only when the invite concerns the displayed
                            // participant and that participant is not the local user; pair.second
                            // is forced non-null here.
                            if (MeetingManager.getInstance().isNotSelfUid(pair.first) && TextUtils.equals(it.uid, pair.first)) {
                                MeetingManager.getInstance().mediaEngine.setUserRole(it.uid, pair.second!!)
                            }
                        }
                    }
                })
        ViewClickUtils.setOnClick(meeting_ly_full_video_switch, SwitchCameraListener(meetingViewModel))
    }

    /**
     * Touch handler for dragging the full view away; dX and dY hold the raw screen position of
     * ACTION_DOWN, so each move is measured from the finger's start.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListener() { // 拖动处理
        var dX = 0F
        var dY = 0F
        // Setting a click listener makes parentView clickable, so its own onTouchEvent claims
        // ACTION_DOWN and the rest of the gesture keeps reaching this touch listener even though
        // it returns false.
        parentView?.setOnClickListener(NoOpClickListener)
        parentView?.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dX = event.rawX
                    dY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Any movement hides the one-time drag hint and the controls; reset(false)
                    // brings the controls back.
                    hideDragGroup()
                    hideControls()
                    val translationX = event.rawX - dX
                    val translationY = event.rawY - dY
                    val small = 1f
                    // Scale and background alpha shrink with the larger relative offset, for
                    // example dragging 585 px down on a 2340 px tall screen gives min(1 - 0.25, 1
                    // - 0) = 0.75.
                    val alphaRatio = min(small - abs(translationY) / screenHeight, small - abs(translationX) / screenWidth)
                    getTargetAnimView().run {
                        // Pivot at the centre so the content shrinks around its middle while it
                        // follows the finger.
                        pivotX = (width / 2).toFloat()
                        pivotY = (height / 2).toFloat()
                        this.translationX = translationX
                        this.translationY = translationY
                        this.scaleX = alphaRatio
                        this.scaleY = alphaRatio
                    }
                    setBgAlpha(alphaRatio)
                }
                MotionEvent.ACTION_UP -> {
                    val transX = event.rawX - dX
                    val ty = event.rawY - dY
                    // Dismisses past a quarter of the height or a third of the width, for example
                    // beyond 585 px vertically or 360 px horizontally on 1080x2340; smaller drags
                    // snap back.
                    if (abs(ty) > screenHeight / 4 || abs(transX) > screenWidth / 3) {
                        animateRelease()
                    } else {
                        reset(false)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    reset(false)
                }
                else -> {
                }
            }
            view.performClick()
            false
        }
    }

    private fun hideDragGroup() {
        if (meeting_ly_full_video_drag.visibility == View.VISIBLE) {
            meeting_ly_full_video_drag.visibility = View.GONE
        }
    }

    /**
     * Video container when the model shows video, otherwise the large avatar; with no model it
     * falls back to the avatar.
     */
    private fun getTargetAnimView(): View {
        return if (meetingUserStatusModel?.isShowVideoView == true) {
            meeting_ly_full_video_vvc
        } else {
            meeting_ly_full_video_avatar
        }
    }

    /**
     * 触发释放
     */
    private fun animateRelease() {
        // With no model or no matching tile to return to, the view closes at once without
        // animating.
        val model = meetingUserStatusModel ?: run {
            hideFullView(); return
        }
        val dragView = onDragListener?.findDragView(model) ?: run {
            hideFullView(); return
        }
        // Scale and translation that put the view's top-left corner on the tile's screen position;
        // pivots are moved to 0,0 to match that math.
        val targetParams = computeTargetParams(dragView, !model.isShowVideoView)

        Logger2.debug("upReadyToRelease", "$targetParams ")

        getTargetAnimView().run {
            pivotX = targetParams.pivotX
            pivotY = targetParams.pivotY
            animate()
                    .translationX(targetParams.translationX)
                    .translationY(targetParams.translationY)
                    .scaleX(targetParams.scaleX)
                    .scaleY(targetParams.scaleY)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Hiding runs only after the shrink ends, so the content visibly lands
                            // on the tile first.
                            hideFullView()
                        }
                    })
                    .start()
        }
    }

    /**
     * The call indicator is hidden separately from the group; showControls restores it from the
     * model.
     */
    private fun hideControls() {
        meeting_ly_full_video_g_control.isGone = true
        meeting_ly_full_video_call.isGone = true
        meeting_ly_full_video_switch.isInvisible = true
    }

    private fun showControls() {
        meeting_ly_full_video_g_control.isVisible = true
        updateCallGroup()
        updateSwitchCamera()
    }

    private fun updateCallGroup() {
        // Visible only while the model reports isCalling; hidden when no model is set.
        meeting_ly_full_video_call.isVisible = meetingUserStatusModel?.isCalling == true
    }

    private fun updateSwitchCamera() {
        meetingUserStatusModel?.let {
            Logger2.debug(tag, "updateSwitchCameraView : apply")
            // The camera switch appears only for the local user who has video; INVISIBLE keeps its
            // layout space.
            meeting_ly_full_video_switch.isInvisible = !(it.isMe && it.isHadVideo)
        } ?: run {
            Logger2.debug(tag, "updateSwitchCameraView : null")
            meeting_ly_full_video_switch.isInvisible = true
        }
    }

    // 撤销
    private fun hideFullView() {
        // Order matters: reset(true) still reads the model to choose the view to restore, and
        // onDragReset needs it, so the model is cleared last.
        hideDragGroup()
        parentView?.isVisible = false
        reset(true)
        // Closing the container and clearing its uid tag makes the next updateVideoOrAvatar start
        // a fresh render.
        meeting_ly_full_video_vvc.close()
        meeting_ly_full_video_vvc.tag = null
        meeting_ly_full_video_vvc.isInvisible = true
        meeting_ly_full_video_avatar.isInvisible = true
        meeting_ly_full_video_g_control.isGone = true
        meeting_ly_full_video_call.isGone = true
        meeting_ly_full_video_switch.isInvisible = true
        meetingUserStatusModel?.let { onDragListener?.onDragReset(it) }
        meetingUserStatusModel = null
    }

    /**
     * This is called on each frame of the background and control fade animation in
     * showWithModel.
     */
    private fun setBgAndControlAlpha(alphaRatio: Float) {
        parentView?.setBackgroundColor(alphaToColor(alphaRatio))
        val controlGroup = meeting_ly_full_video_g_control
        // Fades each view the group references one by one.
        controlGroup.referencedIds.forEach { findViewById<View>(it).alpha = alphaRatio }
        meeting_ly_full_video_switch.alpha = alphaRatio
        meeting_ly_full_video_call.alpha = alphaRatio
        setBgAlpha(alphaRatio)
    }

    private fun setBgAlpha(alphaRatio: Float) {
        parentView?.setBackgroundColor(alphaToColor(alphaRatio))
    }

    fun showWithModel(meetingUserStatusModel: MeetingUserStatusModel, originalView: View) {
        // Set first, because getTargetAnimView and updateSwitchCamera below read it.
        this.meetingUserStatusModel = meetingUserStatusModel
        parentView?.isVisible = true
        ImageLoader.fromContext(context)
                .url(meetingUserStatusModel.personAvatar)
                .cornerRadius(R.dimen.meeting_dp_4)
                .placeholder(R.drawable.meeting_rect_avatar, true)
                .into(meeting_ly_full_video_small_avatar)
        meeting_ly_full_video_name.text = meetingUserStatusModel.personName
        meeting_ly_full_video_smvv.bindVolume(meetingUserStatusModel, true, volumeMap)
        // Starts background and controls fully transparent; the ValueAnimator below fades them to
        // opaque.
        setBgAndControlAlpha(0F)
        meeting_ly_full_video_g_control.isVisible = true
        updateSwitchCamera()
        meeting_ly_full_video_call.isGone = true

        // Passes true so visibility is not toggled yet; the post block shows the target view once
        // its start position is set.
        updateVideoOrAvatar(meetingUserStatusModel, true)

        getTargetAnimView().run {
            // Deferred until after layout so the avatar's y and the tile's screen location are
            // measured.
            post {
                if (!meetingUserStatusModel.isShowVideoView) {
                    avatarY = meeting_ly_full_video_avatar.y.toInt()
                }

                isVisible = true
                // Places the full-size view exactly over originalView, then animates scale to 1
                // and translation to 0 so it appears to grow out of the tile.
                val targetParams = computeTargetParams(originalView, !meetingUserStatusModel.isShowVideoView)
                pivotX = targetParams.pivotX
                pivotY = targetParams.pivotY
                scaleX = targetParams.scaleX
                scaleY = targetParams.scaleY
                translationX = targetParams.translationX
                translationY = targetParams.translationY
                animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationX(0f)
                        .translationY(0f)
                        .setDuration(animDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                showControls()
                                // Shows the drag hint only the first time, and records that it was
                                // shown.
                                if (!MeetingGuideStatus.isGuideFlag2Set()) {
                                    meeting_ly_full_video_drag.isVisible = true
                                    MeetingGuideStatus.setGuideFlag2()
                                }
                            }
                        })
                        .start()

                ValueAnimator.ofFloat(0F, 1F)
                        .apply { addUpdateListener { setBgAndControlAlpha(it.animatedValue as Float) } }
                        .start()
            }
        }
    }

    private fun updateVideoOrAvatar(model: MeetingUserStatusModel, ignoreAni: Boolean) {
        // Passed through unchanged to renderVideo and renderPreview.
        val removeZJUid = MeetingManager.getInstance().isNotSelfUid(model.uid)
        if (model.isShowVideoView) {
            // The container's tag holds the uid it is rendering; it is closed when that uid
            // differs or no tag exists, before rendering again.
            if (meeting_ly_full_video_vvc.tag != null) {
                if (!android.text.TextUtils.equals(model.uid, meeting_ly_full_video_vvc.tag as String)) {
                    meeting_ly_full_video_vvc.close()
                }
            } else {
                meeting_ly_full_video_vvc.close()
            }
            // Orientation comes from the view model, or is 1 when there is no view model or it has
            // no value.
            MeetingManager.getInstance().mediaEngine.renderVideo(
                    meeting_ly_full_video_vvc.ensureSurfaceView(true), model.uid,
                    viewModel?.getVideoOrientation(model.uid)
                            ?: 1,
                    removeZJUid)
            meeting_ly_full_video_vvc.tag = model.uid
            if (!ignoreAni) {
                meeting_ly_full_video_avatar.isInvisible = true
                meeting_ly_full_video_vvc.isVisible = true
            }
        } else {
            // Passes a null view to renderPreview for this uid, then closes the container and
            // clears the tag before showing the avatar.
            MeetingManager.getInstance().mediaEngine.renderPreview(null, model.uid, removeZJUid)
            meeting_ly_full_video_vvc.close()
            meeting_ly_full_video_vvc.tag = null
            if (!ignoreAni) {
                meeting_ly_full_video_vvc.isInvisible = true
                meeting_ly_full_video_avatar.isVisible = true
            }

            // The avatar is loaded at screen width so it fills the full view.
            ImageLoader.fromContext(context)
                    .url(model.personAvatar)
                    .size(screenWidth)
                    .placeholder(R.drawable.meeting_rect_avatar)
                    .into(meeting_ly_full_video_avatar)
        }
        meeting_ly_full_video_smvv.bindVolume(model, true, volumeMap)
        meeting_ly_full_video_call.isVisible = model.isCalling
    }

    /**
     * Restores the current target view to its resting position and scale with an opaque
     * background; noShowControls is true only when dismissing.
     */
    private fun reset(noShowControls: Boolean) {
        getTargetAnimView().run {
            translationX = 0F
            translationY = 0F
            scaleX = 1F
            scaleY = 1F
            setBgAlpha(1f)
            if (!noShowControls) {
                showControls()
            }
        }
    }

    private fun alphaToColor(alphaRatio: Float): Int {
        // Clamps to 0..1 before scaling, for example 0.5 gives 127, hex "7f", so the colour is
        // "#7f000000", black at about half opacity.
        val alpha = (alphaRatio.coerceIn(0f, 1f) * 255).toInt()
        var alphaS = Integer.toHexString(alpha)
                .toLowerCase(Locale.getDefault())
        // Pads one-digit values, so 0.02 gives 5, written as "05", keeping the ARGB string eight
        // digits long.
        if (alphaS.length < 2) {
            alphaS = "0$alphaS"
        }
        return Color.parseColor("#${alphaS}000000")
    }

    private fun computeTargetParams(view: View, needHandleAvatar: Boolean): TargetViewParams {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The avatar is treated as screen-width square, so its height divisor is screenWidth;
        // video fills the screen, so it uses screenHeight.
        val hByWidth = if (needHandleAvatar) screenWidth else screenHeight
        val targetViewX = location[0].toFloat()
        val y = if (needHandleAvatar) avatarY else 0

        // For example, a 270x270 tile at screen (100, 400) on a 1080 px wide screen with avatarY
        // 630 gives scale 0.25, translationX 100 and translationY 400 - 630 = -230.
        return TargetViewParams(
                pivotX = 0f,
                pivotY = 0f,
                scaleX = view.width.toFloat() / screenWidth,
                scaleY = view.height.toFloat() / hByWidth,
                translationX = targetViewX,
                translationY = location[1].toFloat() - y.toFloat()
        )
    }

    /**
     * If findDragView returns null on release, the view closes without the shrink animation.
     */
    interface DragListener {
        fun findDragView(model: MeetingUserStatusModel): View? // 用于拖拽释放后, 确定回到小图中的哪个位置
        fun onDragReset(model: MeetingUserStatusModel)
    }

    data class TargetViewParams(
            val pivotX: Float,
            val pivotY: Float,
            val scaleX: Float,
            val scaleY: Float,
            val translationX: Float,
            val translationY: Float
    )
}

// View visibility shorthands (core-ktx is not on the classpath).
private var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

/**
 * Setting false makes the view VISIBLE rather than restoring any earlier state.
 */
private var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) { visibility = if (value) View.GONE else View.VISIBLE }

/**
 * Setting false makes the view VISIBLE; setting true keeps its layout space, unlike isGone.
 */
private var View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
    set(value) { visibility = if (value) View.INVISIBLE else View.VISIBLE }
