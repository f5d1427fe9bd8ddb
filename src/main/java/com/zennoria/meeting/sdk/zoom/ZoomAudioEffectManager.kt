/*
 * Plays short, looping audio effects from app assets through one SoundPool. preloadEffect maps the
 * caller's soundId to a load id. playEffect plays that id at once, or queues it until the
 * load-complete listener plays it. Each play id is kept so stopEffect, stopAllEffects and release
 * can stop it.
 */
package com.zennoria.meeting.sdk.zoom

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.galvonex.log.Logger2
import com.zennoria.meeting.sdk.basis.AudioEffectPort
import us.zoom.sdk.ZoomSDK

class ZoomAudioEffectManager(private val context: Context) : AudioEffectPort {

    private val tag = ZoomAudioEffectManager::class.java.simpleName

    /**
     * Built on first access, with a single stream, so only one effect sounds at a time on the
     * voice-call stream.
     */
    private val soundPool: SoundPool by lazy {
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .build()
            )
            .build().apply {
                setOnLoadCompleteListener { _, sampleId, status ->
                    Logger2.debug(tag, "OnLoadCompleteListener : sampleId=$sampleId status=$status")
                    // Status 0 means the load succeeded; a failed load is stored as false, so
                    // playEffect keeps queuing it.
                    loadedStatus[sampleId] = status == 0

                    // remove returns true only if playEffect asked for this sample before loading
                    // finished, so samples that load without a request stay silent.
                    if (pendingPlays.remove(sampleId)) {
                        Logger2.debug(tag, "OnLoadCompleteListener : sampleId is ready to play")
                        playStream(sampleId)
                    }
                }
                // Speakerphone is switched off unless Zoom reports its loudspeaker as off
                if (ZoomSDK.getInstance().inMeetingService?.inMeetingAudioController?.loudSpeakerStatus != false) {
                    Logger2.debug(tag, "AUDIO_SERVICE : audioManager.isSpeakerphoneOn=false")
                    val audioManager =
                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.isSpeakerphoneOn = false
                }
            }
    }

    //sound数据，key=sound,value=streamId
    private val soundToStream = mutableMapOf<Int, Int>()
    private val loadedStatus = mutableMapOf<Int, Boolean>()
    private val pendingPlays = mutableSetOf<Int>() //回调时处理数据
    // key=streamId from load, value=id returned by play, needed to stop playback
    private val playingStreams = mutableMapOf<Int, Int>()

    fun release() {
        // Stopping comes before the maps are cleared because stopEffect finds play ids through
        // soundToStream.
        stopAllEffects()
        soundToStream.clear()
        loadedStatus.clear()
        pendingPlays.clear()
        playingStreams.clear()
        soundPool.release()
    }

    /**
     * 播放
     */
    override fun playEffect(soundId: Int, path: String?): Int {
        Logger2.debug(tag, "playLocalEffect : $soundId")
        // A soundId that was never preloaded has no entry, so nothing plays, yet 0 is still
        // returned.
        soundToStream[soundId]?.let { streamID ->
            Logger2.debug(tag, "playLocalEffect : $soundId,streamId=${streamID}")
            if (loadedStatus[streamID] == true) {
                Logger2.debug(tag, "playLocalEffect : is ready")
                playStream(streamID)
            } else {
                Logger2.debug(tag, "playLocalEffect : is no ready,ready to play")
                pendingPlays.add(streamID)
            }
        }

        return 0
    }

    private fun playStream(streamId: Int) {
        Logger2.debug(tag, "realPlay : $streamId")
        // A loop of -1 repeats until stopped, and the new play id replaces any earlier one for
        // this sample.
        playingStreams[streamId] = soundPool.play(
            streamId,
            0.8f,//left
            0.8f,//right
            0,//priority
            -1,//loop
            1.0f//rate
        )
    }

    fun stopEffect(soundId: Int): Int {
        Logger2.debug(tag, "stopEffect : $soundId")
        soundToStream[soundId]?.let { streamID ->
            Logger2.debug(tag, "stopEffect : $soundId,streamId=${streamID}")
            // Removing the pending entry keeps a load that completes later from starting an effect
            // already stopped.
            pendingPlays.remove(streamID)
            playingStreams.remove(streamID)?.let { soundPool.stop(it) }
        }
        return 0
    }

    override fun stopAllEffects(): Int {
        soundToStream.keys.forEach {
            stopEffect(it)
        }
        return 0
    }

    /**
     * 音频预加载
     */
    override fun preloadEffect(soundId: Int, filePath: String): Int {
        val assetFileDescriptor =
            context.assets.openFd(filePath.removePrefix("/assets/"))
        // use closes the descriptor after load; the returned id keys every other map.
        val streamId = assetFileDescriptor.use { soundPool.load(it, 1) }
        soundToStream[soundId] = streamId
        Logger2.debug(tag, "preloadEffect : soundId=$soundId,streamId=$streamId")
        return streamId
    }

}
