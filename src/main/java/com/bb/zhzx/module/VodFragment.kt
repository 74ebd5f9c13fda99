/*
 * Plays one course video with the NetEase VodPlayer, drives two sets of controls (a large set
 * looked up in the activity, a small set in the fragment's own view) and offers favourite and
 * share actions for the course. onViewCreated reads the arguments, wires the listeners and builds
 * or reuses the player; playerObserver then feeds buffering, error and first-frame events back
 * into the views. A ProgressHandler loop calls setProgress about once a second to move both seek
 * bars, format the times and periodically report the watch position through DataCtrlClass. The
 * player and a snapshot bitmap are shared through PlayerService, so a software-decoded player
 * handed over in onStop can be picked up again by initPlayer for the same path, and the snapshot
 * is shown as a placeholder in onResume.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCourseVo
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.netease.neliveplayer.playerkit.common.log.LogUtil
import com.netease.neliveplayer.playerkit.core.player.LivePlayerImpl
import com.netease.neliveplayer.playerkit.receiver.Observer
import com.netease.neliveplayer.playerkit.receiver.PhoneCallStateObserver
import com.netease.neliveplayer.playerkit.sdk.PlayerManager
import com.netease.neliveplayer.playerkit.sdk.VodPlayer
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo
import com.netease.neliveplayer.playerkit.sdk.model.VideoBufferStrategy
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceSingleTextureView
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceSurfaceView
import com.netease.neliveplayer.playerkit.services.PlayerService
import com.netease.neliveplayer.sdk.NELivePlayer

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import org.jetbrains.anko.imageBitmap

/**
 * 主要功能是 视频播放页面，同时显示收藏和分享
 */
@Route(path = "/com/VodFragment")
class VodFragment : MyBaseFragment(), View.OnClickListener {

    /**
     * The course passed in the "course" argument; its mp4url is the play path, its timeMark the
     * start position after the first frame, its favorited flag picks the heart icon, and its id
     * keys the position reports.
     */
    var apiCourseVo: ApiCourseVo? = null

    private var mPlayBackSpeed: TextView? = null
    /**
     * Counts setProgress ticks; it rises from 0 to 50 and the tick that finds 50 sends the
     * position and resets it, so a report goes out on every 51st tick.
     */
    var updateTime: Int = 0

    private var mDecodeType: String? = null
    private var mBackPressed: Boolean = false
    private var mIsFullScreen: Boolean = false
    protected var isPauseInBackgroud: Boolean = false
    private var isMute: Boolean = false
    private var mSwitchDefinition: TextView? = null
    private var mSubtitle: TextView? = null
    private var mSwitchUrl: TextView? = null

    private var mediaInfo: MediaInfo? = null
    private var mTitle: String? = null
    private var mUri: Uri? = null

    /**
     * True after the pause button paused playback; onResume then leaves the player alone and shows
     * the stored shadow bitmap instead.
     */
    private var mPaused = false
    /**
     * Overwritten by parseIntent, which sets it true only when decode_type is "hardware". When
     * true, snapshots are refused and none of the PlayerService background helpers act.
     */
    private var mHardware = true
    private var mMediaType: String? = null

    private var mVideoPath: String? = null//视频地址
    private var player: VodPlayer? = null
    private var surfaceView: AdvanceSurfaceView? = null
    private var textureView: AdvanceSingleTextureView? = null

    private var render_layout: FrameLayout? = null

    /**
     * Drives the refresh loop: each SHOW_PROGRESS message runs setProgress and schedules the next
     * one; initView posts the first, dragging a seek bar removes the pending one and releasePlayer
     * clears them all.
     */
    private val mHandler = ProgressHandler { setProgress() }

    //--------------------------------Player-----------------------------------

    private fun playBtChange(isPlay: Boolean) {
        if (!isPlay) {
            requireActivity().findViewById<ImageView>(R.id.mediacontroller_play_pause)
                .setImageResource(R.drawable.nemediacontroller_pause)
            requireView().findViewById<ImageView>(R.id.mediacontroller_play_pause_small)
                .setImageResource(R.drawable.ic_play_circle_filled_red_48dp)
        } else {
            requireActivity().findViewById<ImageView>(R.id.mediacontroller_play_pause)
                .setImageResource(R.drawable.nemediacontroller_play)
            requireView().findViewById<ImageView>(R.id.mediacontroller_play_pause_small)
                .setImageResource(R.drawable.ic_pause_circle_filled_black_48dp)
        }
    }

    /**
     * 退出按钮监听
     */
    private val mPlayBackOnClickListener = View.OnClickListener {
        Log.i(TAG, "player_exit")
        mBackPressed = true
        // Detaching first lets smallScreen attach the texture view again with FIT scaling.
        player?.setupRenderView(null, VideoScaleMode.NONE)
        // Exit returns to the small layout, which also reattaches the render view, whether full
        // screen was asked for or the device was turned.
        smallScreen()
    }

    private val mProgressSeekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Removing the pending tick stops setProgress from moving the thumb while the user
            // drags it.
            mHandler.removeMessages(SHOW_PROGRESS)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val progress = seekBar.progress
            val duration = player!!.duration
            // The bar is read as a percentage of the duration: progress 40 on a 600000 ms video
            // gives 40 * 600000 / 100 = 240000 ms.
            val newposition = progress * duration / 100
            Log.i(TAG, "onStopTrackingTouch:progress:$progress")
            Log.i(TAG, "onStopTrackingTouch:duration:$duration")
            Log.i(TAG, "onStopTrackingTouch:l:$newposition")
            player!!.seekTo(newposition)
            // Stores a fresh snapshot in PlayerService.shadowBitmap so a paused or backgrounded
            // view has a recent frame to show.
            setShadowBitmap()
        }
    }

    private val mPauseListener = View.OnClickListener {
        // Toggles on the player's actual state rather than on mPaused: a playing player is paused
        // and snapshotted, anything else is started and the shadow overlay hidden; mPaused records
        // the result and both buttons follow it.
        mPaused = if (player != null && player!!.isPlaying) {
            player?.pause()
            setShadowBitmap()
            true
        } else {
            player?.start()

            requireView().findViewById<ImageView>(R.id.shadow)
                .visibility = View.GONE

            false
        }
        playBtChange(!mPaused)
    }

    private val mMuteListener = View.OnClickListener {
        // Flips the mute state and the large mute icon together; isMute starts false, so the first
        // click mutes.
        if (isMute) {
            requireActivity().findViewById<ImageView>(R.id.video_player_mute)
                .setImageResource(R.drawable.nemediacontroller_mute02)
            player!!.setMute(false)
            isMute = false
        } else {
            requireActivity().findViewById<ImageView>(R.id.video_player_mute)
                .setImageResource(R.drawable.nemediacontroller_mute01)
            player!!.setMute(true)
            isMute = true
        }
    }

    /**
     * Receives player callbacks from the moment start() registers it until releasePlayer
     * unregisters it; only the buffering, error, seek, prepared and first-frame callbacks change
     * state, the rest are empty or only log.
     */
    private val playerObserver = object : VodPlayerObserver {

        override fun onCurrentPlayProgress(
            currentTs: Long,
            totalTs: Long,
            cacheTs: Float,
            pts: Long
        ) {

        }

        override fun onSeekCompleted() {
            LogUtil.i(TAG, "onSeekCompleted")
            // This restarts the refresh loop 1 s after a seek, since dragging removed the pending
            // message; a pending one is dropped first, so only one loop runs.
            mHandler.removeMessages(SHOW_PROGRESS)
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000)
        }

        override fun onCompletion() {
        }

        override fun onAudioVideoUnsync() {
            //AV is out of synchronization
        }

        override fun onNetStateBad() {
            //net work state is not well !
        }

        override fun onDecryption(result: Int) {
        }

        override fun onPreparing() {
        }

        override fun onPrepared(info: MediaInfo) {
            // Kept for getSnapshot, which needs the decoder mode and refuses to run until this has
            // arrived.
            mediaInfo = info
        }

        override fun onError(what: Int, extra: Int) {
            // The buffering prompt is hidden for every error; the dialog appears for every code
            // except -10001.
            requireActivity().findViewById<LinearLayout>(R.id.buffering_prompt).visibility =
                View.INVISIBLE
            if (what != -10001) {
                val builder = AlertDialog.Builder(requireActivity())
                val dialogView = View.inflate(requireActivity(), R.layout.layout_dialog_bottom, null)
                val alertDialog = builder.setView(dialogView)
                    .setTitle("播放错误")
                    .setMessage("错误码：$what")
                    .show()

                val btConfirm = dialogView.findViewById<RoundTextView>(R.id.bt_confirm)
                btConfirm.text = "确定"
                // Both dialog buttons only dismiss it; no retry is made here.
                dialogView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                    alertDialog?.dismiss()
                }
                dialogView.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener {
                    alertDialog?.dismiss()
                }
            }
        }

        override fun onFirstVideoRendered() {
            // Resumes from the course's saved timeMark, or 0 when it has none. start() also calls
            // this directly for a reused player, so the same seek and button reveal happen without
            // a new first frame.
            if (apiCourseVo != null) {
                player!!.seekTo(apiCourseVo?.timeMark ?: 0)
            }
            // The small play button stays invisible from initView until this point.
            requireView().findViewById<ImageView>(R.id.mediacontroller_play_pause_small)
                .visibility =
                View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
        }

        override fun onFirstAudioRendered() {
        }

        override fun onBufferingStart() {
            // The activity's buffering prompt and the fragment's progress bar show together while
            // buffering and are hidden together in onBufferingEnd.
            requireActivity().findViewById<LinearLayout>(R.id.buffering_prompt).visibility =
                View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.VISIBLE
        }

        override fun onBufferingEnd() {
            requireActivity().findViewById<LinearLayout>(R.id.buffering_prompt).visibility =
                View.GONE
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
        }

        override fun onBuffering(percent: Int) {
            LogUtil.d(TAG, "缓冲中..." + percent + "%")
            // The buffered percentage goes to the secondary progress of both seek bars, on the
            // same 0 to 100 scale setProgress uses for the primary progress.
            requireActivity().findViewById<SeekBar>(R.id.mediacontroller_seekbar).secondaryProgress =
                percent
            requireView().findViewById<SeekBar>(R.id.mediacontroller_seekbar_small).secondaryProgress =
                percent
        }

        override fun onHardwareDecoderOpen() {
        }

        override fun onStateChanged(stateInfo: StateInfo) {
        }

        override fun onVideoFrameFilter(neVideoRawData: NELivePlayer.NEVideoRawData) {
        }

        override fun onAudioFrameFilter(neAudioRawData: NELivePlayer.NEAudioRawData) {
        }

        override fun onHttpResponseInfo(code: Int, header: String) {
            Log.i(TAG, "onHttpResponseInfo,code:$code header:$header")
        }
    }

    /**
     * 截屏
     */
    private val mSnapShotListener = View.OnClickListener {
        // A snapshot is taken only for media other than local audio with software decoding;
        // otherwise the click does nothing.
        if (mMediaType == "localaudio" || mHardware) {
        } else {
            getSnapshot()
        }
    }

    /**
     * 全屏/小屏切换
     */
    private val mSetPlayerScaleListener = View.OnClickListener {
        // The render view is detached before switching; smallScreen or fullScreen then attaches
        // the texture view again with FIT or FULL scaling.
        player?.setupRenderView(null, VideoScaleMode.NONE)
        if (mIsFullScreen) {
            smallScreen()
        } else {
            fullScreen()
        }
    }

    private val mSetPlayerTimeCtrlListener = View.OnClickListener {
        // Both skip buttons share this listener and are told apart by identity; each moves 5000 ms
        // from the current position, forward or back, and the new frame is snapshotted afterwards.
        if (it === requireView().findViewById<ImageView>(R.id.mediacontroller_forward)) {
            player!!.seekTo(player!!.currentPosition + 5000)
        } else if (it === requireView().findViewById<ImageView>(R.id.mediacontroller_replay)) {
            player!!.seekTo(player!!.currentPosition - 5000)
        }
        setShadowBitmap()
    }

    private val mOnCurrentSyncTimestampListener = object : NELivePlayer.OnCurrentSyncTimestampListener {

        override fun onCurrentSyncTimestamp(timestamp: Long) {
            // Only logs the timestamp it receives.
            Log.v(TAG, "OnCurrentSyncTimestampListener,onCurrentSyncTimestamp:$timestamp")
        }
    }

    private val mOnCurrentSyncContentListener = object : NELivePlayer.OnCurrentSyncContentListener {

        override fun onCurrentSyncContent(csi: List<String>) {
            // Joins the received lines with CRLF into one log entry.
            val sb = StringBuffer()
            for (value in csi) {
                sb.append(value + "\r\n")
            }
            Log.v(TAG, "onCurrentSyncContent,收到同步信息:$sb")
        }
    }

    private val localPhoneObserver = object : Observer<Int> {
        override fun onEvent(phoneState: Int?) {
            // Registered in onViewCreated and removed in releasePlayer; phone state 0 starts the
            // player, 1 stops it, and other values are only logged.
            if (phoneState != null && phoneState == 0) {
                //idle
                player!!.start()
            } else if (phoneState != null && phoneState == 1) {
                //ringing
                player!!.stop()
            } else {
                Log.i(TAG, "localPhoneObserver onEvent " + phoneState!!)
            }
        }
    }

    /**
     * 解析收藏
     */
    @Subscribe(tags = arrayOf(Tag("Bus_favourite")), thread = EventThread.MAIN_THREAD)
    /**
     * Runs on the main thread for the "Bus_favourite" tag; the event string is ignored, and the
     * icon and snackbar follow apiCourseVo.favorited as it stands when the event arrives. The
     * snackbar with its link to the favourites screen appears only when the course is favorited.
     */
    fun favourite(event: String) {
        requireView().findViewById<ImageView>(R.id.bt_favorite).setImageResource(
            if (apiCourseVo?.favorited == true) R.drawable.ic_favorite_red_24dp else R.drawable.ic_favorite_border_black_24dp
        )
        if (apiCourseVo?.favorited == true) {
            SnackbarUtils.with(requireView().findViewById<CoordinatorLayout>(R.id.coordinator))
                .setBgResource(R.drawable.shape_round_snackbar).setBottomMargin(SizeUtils.dp2px(76f))
                .setMessage("收藏成功")
                .setAction(
                    "查看我的收藏",
                    ContextCompat.getColor(requireActivity(), R.color.color_main_blue)
                ) {
                    ARouter.getInstance().build("/com/FavouriteActivity")
                        .navigation()
                }
                .show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_vod, container, false)
        // setRootView stores the inflated view in the base class, and rootView returns it.
        setRootView(view)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(TAG, "onCreate")
        //禁止锁屏
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Passing true registers the phone observer; releasePlayer passes false to remove it.
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true)
        // Order matters: initView reads mUri and mMediaType, and initPlayer reads mVideoPath and
        // mHardware, all set by parseIntent.
        parseIntent()
        initView()
        initPlayer()
    }

    /**
     * 解析传过来的参数
     */
    private fun parseIntent() {
        // Reads three argument keys; with no arguments every value is null and apiCourseVo stays
        // null.
        mMediaType = arguments?.getString(Intent_Media_Type)
        mDecodeType = arguments?.getString("decode_type")
        //解析课程
        apiCourseVo = arguments?.getParcelable<ApiCourseVo>("course")
        mVideoPath = apiCourseVo?.mp4url
        requireView().findViewById<TextView>(R.id.tv_name).text = apiCourseVo?.teacher?.name
        requireView().findViewById<TextView>(R.id.tv_title).text = apiCourseVo?.name
        requireView().findViewById<ImageView>(R.id.bt_favorite).setImageResource(
            if (apiCourseVo?.favorited == true) R.drawable.ic_favorite_red_24dp else R.drawable.ic_favorite_border_black_24dp
        )
        mUri = Uri.parse(mVideoPath)
        //本地音频只支持软件解码
        if (mMediaType != null && mMediaType == "localaudio") {
            // Local audio forces software decoding whatever decode_type said.
            mDecodeType = "software"
        }
        // Any decode_type other than exactly "hardware", null included, selects software decoding.
        mHardware = mDecodeType != null && mDecodeType == "hardware"
    }

    override fun initView() {
        textureView =
            rootView.findViewById(R.id.live_texture)
        render_layout = rootView.findViewById<FrameLayout>(R.id.render_layout)
        // Alpha 0 makes the exit button's background fully transparent, leaving only its icon.
        requireActivity().findViewById<ImageButton>(R.id.player_exit).background.setAlpha(0)
        if (mUri != null) {
            val path = mUri!!.pathSegments
            // The title is the last path segment, so a path ending in /v/lesson1.mp4 shows
            // "lesson1.mp4"; with no segments the literal text "null" is shown.
            val name = if (path == null || path.isEmpty()) "null" else path[path.size - 1]
            setFileName(name!!)
        }

        if (mMediaType != null && mMediaType == "localaudio") {
            requireActivity().findViewById<ImageView>(R.id.audio_remind).visibility =
                View.VISIBLE
        } else {
            requireActivity().findViewById<ImageView>(R.id.audio_remind).visibility =
                View.INVISIBLE
        }
        // Large controls are looked up in the activity and small ones in this fragment's view;
        // both sets share the same listeners.
        requireActivity().findViewById<ImageView>(R.id.mediacontroller_play_pause)
            .setImageResource(R.drawable.nemediacontroller_play)
        requireActivity().findViewById<ImageView>(R.id.mediacontroller_play_pause)
            .setOnClickListener(mPauseListener)

        requireView().findViewById<ImageView>(R.id.mediacontroller_play_pause_small)
            .setOnClickListener(mPauseListener)
        requireActivity().findViewById<ImageButton>(R.id.player_exit)
            .setOnClickListener(mPlayBackOnClickListener)
        requireActivity().findViewById<ImageView>(R.id.video_player_mute).setOnClickListener(mMuteListener)
        requireActivity().findViewById<SeekBar>(R.id.mediacontroller_seekbar)
            .setOnSeekBarChangeListener(mProgressSeekListener)
        requireView().findViewById<SeekBar>(R.id.mediacontroller_seekbar_small)
            .setOnSeekBarChangeListener(mProgressSeekListener)
        // Placeholders until the first tick; setProgress replaces the total with "--:--" while the
        // duration is not yet known.
        requireActivity().findViewById<TextView>(R.id.mediacontroller_time_total).text = "--:--:--"
        requireActivity().findViewById<TextView>(R.id.mediacontroller_time_current).text = "--:--:--"
        // Starts the refresh loop; the message is handled only after onViewCreated returns, so
        // initPlayer has set the player by then.
        mHandler.sendEmptyMessage(SHOW_PROGRESS)
        requireActivity().findViewById<ImageView>(R.id.snapShot).setOnClickListener(mSnapShotListener)
        requireActivity().findViewById<ImageView>(R.id.video_player_scale).setOnClickListener(mSetPlayerScaleListener)
        requireView().findViewById<ImageView>(R.id.video_player_scale_small).setOnClickListener(mSetPlayerScaleListener)
        requireView().findViewById<ImageView>(R.id.mediacontroller_forward).setOnClickListener(mSetPlayerTimeCtrlListener)
        requireView().findViewById<ImageView>(R.id.mediacontroller_replay).setOnClickListener(mSetPlayerTimeCtrlListener)
        // Hidden until onFirstVideoRendered shows it.
        requireView().findViewById<ImageView>(R.id.mediacontroller_play_pause_small).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.bt_share).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.bt_favorite).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Share and favourite are told apart by identity and handed, with the course, to
        // CourseDetailActivity's helpers.
        if (v === requireView().findViewById<ImageView>(R.id.bt_share)) {
            CourseDetailActivity.openShare(requireActivity(), apiCourseVo)
        } else if (v === requireView().findViewById<ImageView>(R.id.bt_favorite)) {
            CourseDetailActivity.openFavourite(requireActivity(), apiCourseVo)
        }
    }

    /**
     * 播放器初始化
     */
    private fun initPlayer() {
        val options = VideoOptions()
        options.hardwareDecode = mHardware
        // With isPauseInBackgroud at its initial false, the player is asked to keep playing in the
        // background.
        options.isPlayLongTimeBackground = !isPauseInBackgroud
        options.isNetReconnect = true
        options.bufferStrategy = VideoBufferStrategy.ANTI_JITTER
        // Reuses the player PlayerService holds when its video path equals this course's path; the
        // held player is cast to LivePlayerImpl to read that path. Otherwise a new player is built
        // with the options above.
        player = if (PlayerService.mediaPlayer != null && (PlayerService.mediaPlayer as LivePlayerImpl).videoPath.orEmpty() == mVideoPath)
            PlayerService.mediaPlayer
        else
            PlayerManager.buildVodPlayer(requireActivity(), mVideoPath, options)

        // Starts the background PlayerService, for software decoding only, before playback begins.
        intentToStartBackgroundPlay()
        start()
        // With no surface view the texture view receives the picture, scaled to fit.
        if (surfaceView == null) {
            player!!.setupRenderView(textureView, VideoScaleMode.FIT)
        } else {
            player!!.setupRenderView(surfaceView, VideoScaleMode.FIT)
        }
    }

    /**
     * Stores the title and shows it centred in the activity's file_name view.
     */
    fun setFileName(name: String) {
        mTitle = name
        requireActivity().findViewById<TextView>(R.id.file_name).text = mTitle
        requireActivity().findViewById<TextView>(R.id.file_name).gravity = Gravity.CENTER

    }

    private fun start() {
        // Passing true adds playerObserver; releasePlayer passes false to remove it.
        player!!.registerPlayerObserver(playerObserver, true)

        //如果后台有解码线程在跑，直接复用
        if (PlayerService.mediaPlayer !== player) {
            player!!.start()
        } else {
            // A reused player is already running, so instead of starting it the first-frame
            // handling is replayed and the play buttons are set from the player's current state.
            playerObserver.onFirstVideoRendered()
            playBtChange(player?.isPlaying == true)
        }
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        // A player the user did not pause is resumed and the shadow overlay hidden; otherwise the
        // last snapshot PlayerService holds, if any, is shown over the view.
        if (player != null && !mPaused) {
            player!!.onActivityResume(false)
            requireView().findViewById<ImageView>(R.id.shadow).visibility = View.GONE
        } else if (PlayerService.shadowBitmap != null) {
            requireView().findViewById<ImageView>(R.id.shadow).imageBitmap =
                PlayerService.shadowBitmap
            requireView().findViewById<ImageView>(R.id.shadow)
                .visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop")
        // Handing the player to PlayerService here lets initPlayer reuse it when the same path is
        // opened again; this happens only for software decoding with background play allowed.
        enterBackgroundPlay()
        player?.onActivityStop(false)
    }

    @Subscribe(tags = arrayOf(Tag("Bus_Video_Back")), thread = EventThread.MAIN_THREAD)
    /**
     * Runs on the main thread for the "Bus_Video_Back" tag: in full screen it clicks the exit
     * button, which returns to the small layout; otherwise it finishes the activity.
     */
    fun onBackPressed(event: String) {
        Log.i(TAG, "onBackPressed")
        if (mIsFullScreen) {
            requireActivity().findViewById<ImageButton>(R.id.player_exit).performClick()
        } else {
            mBackPressed = true
            requireActivity().finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        // releasePlayer returns at once when the player is already null.
        releasePlayer()
    }

    private fun releasePlayer() {
        if (player == null) {
            return
        }
        // The snapshot is stored first, before the render view is detached and the player stopped.
        setShadowBitmap()
        LogUtil.i(TAG, "releasePlayer")
        player?.registerPlayerObserver(playerObserver, false)
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false)
        player?.setupRenderView(null, VideoScaleMode.NONE)
        // The texture view's surface is released and the field cleared, so a later
        // onConfigurationChanged only hides the fullScreen frame.
        textureView?.releaseSurface()
        textureView = null
        player?.stop()
        player = null
        // Stops the background service for software decoding and clears player again.
        intentToStopBackgroundPlay()
        // Passing null removes every pending message, ending the refresh loop.
        mHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Shows a short toast; anything thrown by makeText or show is only printed.
     */
    private fun showToast(msg: String) {
        Log.d(TAG, "showToast$msg")
        try {
            Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * 截屏并保存到本地
     */
    fun getSnapshot() {
        // Refuses before onPrepared has delivered mediaInfo, and when the decoder mode is
        // MediaCodec.
        if (mediaInfo == null) {
            Log.d(TAG, "mediaInfo is null,截图不成功")
            return
        }
        if (mediaInfo!!.videoDecoderMode == "MediaCodec") {
            Log.d(TAG, "hardware decoder unsupport snapshot")
            return
        }
        val snapShotBitmap = player!!.snapshot
        // Files go to NESnapshot under external storage, named by System.currentTimeMillis with a
        // .jpg suffix.
        val picName =
            Environment.getExternalStorageDirectory().path + "/NESnapshot/" + System.currentTimeMillis() + ".jpg"
        val fSnapshot = File(picName)
        // mkdirs creates the folder when missing; a failed createNewFile is only printed and the
        // write below is still attempted.
        fSnapshot.parentFile?.mkdirs()
        try {
            fSnapshot.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            FileOutputStream(fSnapshot).use { out ->
                // picName always ends in ".jpg", so the JPEG branch is the one taken. Quality 100
                // is the highest setting. A null snapshot writes nothing, and the stream is closed
                // either way.
                val format = picName.substring(picName.lastIndexOf(".") + 1, picName.length)
                if (format == "jpg") {
                    snapShotBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                } //jpg
                else if (format == "png") {
                    snapShotBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                } //png
                out.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After releasePlayer textureView is null; then only the fullScreen frame is hidden.
        if (textureView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait moves the texture view from its current parent back into render_layout
                // at index 0, so it is drawn beneath that layout's other children, hides the
                // full-screen frame and keeps the layout stable behind the system bars.
                requireActivity().findViewById<FrameLayout>(R.id.fullScreen).visibility = View.GONE
                (textureView?.parent as ViewGroup).removeView(textureView)
                render_layout?.addView(textureView, 0)
                val mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                requireActivity().findViewById<FrameLayout>(R.id.fullScreen).systemUiVisibility =
                    mShowFlags

            } else {
                (textureView?.parent as ViewGroup).removeView(textureView)
                // Landscape moves the texture view into the activity's fullScreen frame, again at
                // index 0, shows that frame and hides the status and navigation bars in immersive
                // mode.
                requireActivity().findViewById<FrameLayout>(R.id.fullScreen).addView(textureView, 0)
                requireActivity().findViewById<FrameLayout>(R.id.fullScreen).visibility = View.VISIBLE

                val mHideFlags =
                    (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
                requireActivity().findViewById<FrameLayout>(R.id.fullScreen).systemUiVisibility =
                    mHideFlags
            }
        } else {
            requireActivity().findViewById<FrameLayout>(R.id.fullScreen).visibility = View.GONE
        }
    }

    private fun setShadowBitmap() {
        // Only a non-null snapshot replaces the stored bitmap, so a null result keeps the previous
        // frame.
        if (player?.snapshot != null)
            PlayerService.shadowBitmap = player?.snapshot
    }

    private fun smallScreen() {
        requireActivity().findViewById<ImageView>(R.id.video_player_scale)
            .setImageResource(R.drawable.nemediacontroller_scale01)
        mIsFullScreen = false
        // FIT scaling for the small layout; orientation is requested only when it differs, and
        // onConfigurationChanged is where the texture view changes container.
        player!!.setupRenderView(textureView, VideoScaleMode.FIT)
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun fullScreen() {
        requireActivity().findViewById<ImageView>(R.id.video_player_scale)
            .setImageResource(R.drawable.nemediacontroller_scale02)
        mIsFullScreen = true
        // FULL scaling for full screen, with landscape requested only when not already set.
        player!!.setupRenderView(textureView, VideoScaleMode.FULL)
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Returns the current position in ms so ProgressHandler can align the next tick; returns 0
     * while there is no player.
     */
    private fun setProgress(): Long {
        if (player == null) {
            return 0
        }
        // Position and duration are narrowed to Int milliseconds, which covers about 24 days.
        val position = player!!.currentPosition.toInt()
        val duration = player!!.duration.toInt()

        if (requireActivity().findViewById<SeekBar>(R.id.mediacontroller_seekbar) != null && duration > 0) {
            LogUtil.i(
                TAG,
                "setProgress,position:" + position + "duration:" + duration
            )
            // use long to avoid overflow
            val pos = 100L * position / duration
            requireActivity().findViewById<SeekBar>(R.id.mediacontroller_seekbar)
                .progress = pos.toInt()
            requireView().findViewById<SeekBar>(R.id.mediacontroller_seekbar_small)
                .progress = pos.toInt()
        }

        // A duration of 0 or less shows "--:--" on both total labels.
        if (requireActivity().findViewById<TextView>(R.id.mediacontroller_time_total) != null && duration > 0) {
            requireActivity().findViewById<TextView>(R.id.mediacontroller_time_total).text =
                stringForTime(duration.toLong())
            requireView().findViewById<TextView>(R.id.mediacontroller_time_total_small).text =
                stringForTime(duration.toLong())
        } else {
            requireActivity().findViewById<TextView>(R.id.mediacontroller_time_total).text = "--:--"
            requireView().findViewById<TextView>(R.id.mediacontroller_time_total_small).text =
                "--:--"
        }

        if (requireActivity().findViewById<TextView>(R.id.mediacontroller_time_current) != null) {
            requireActivity().findViewById<TextView>(R.id.mediacontroller_time_current).text =
                stringForTime(position.toLong())
            requireView().findViewById<TextView>(R.id.mediacontroller_time_current_small).text =
                stringForTime(position.toLong())

        }

        //每刷新50次更新一次timemark
        if (updateTime == 50) {
            updateTime = 0
            // Reports the course id, 0 without a course, and the current position; the callback is
            // empty, so the result is not used here.
            DataCtrlClass.updateTimeMark(
                apiCourseVo?.id ?: 0,
                player?.currentPosition ?: 0
            ) {

            }
        } else
            updateTime++
        return position.toLong()
    }

    /**
     * All four background helpers act only for software decoding with background play allowed;
     * with hardware decoding the service is neither started nor handed the player.
     */
    private fun intentToStartBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.intentToStart(requireActivity())
        }
    }

    private fun intentToStopBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.intentToStop(requireActivity())
            player = null
        }
    }

    private fun enterBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.mediaPlayer = player
        }
    }

    private fun stopBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.mediaPlayer = null
        }
    }

    /**
     * The Handler() constructor binds to the looper of the thread that builds the fragment, so
     * setProgress runs on that thread.
     */
    class ProgressHandler(var progress: () -> Long) : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_PROGRESS -> {
                    val pos = progress.invoke()
                    val message = obtainMessage(SHOW_PROGRESS)
                    // The delay aligns ticks to whole seconds of playback: position 12345 ms waits
                    // 1000 - 345 = 655 ms, and a returned 0 waits a full second.
                    sendMessageDelayed(message, (1000 - pos % 1000))
                }
            }
        }
    }

    companion object {
        /**
         * The what code of the only message the refresh loop uses.
         */
        private const val SHOW_PROGRESS = 1
        val TAG = VodFragment::class.java.simpleName
        const val Intent_Media_Type = "media_type"

        /**
         * The bundle is empty, so parseIntent finds no course, media type or decode type unless
         * the caller adds them.
         */
        fun newInstance(): VodFragment {
            val args = Bundle()
            val fragment = VodFragment()
            fragment.arguments = args
            return fragment
        }

        private fun stringForTime(timeMs: Long): String {
            // Rounds to the nearest second: 3725400 ms gives 3725.9, truncated to 3725 s and
            // printed "01:02:05"; 65400 ms gives 65 s, printed "01:05".
            var totalSeconds = ((timeMs.toDouble()) / 1000.toDouble() + 0.5).toInt()
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600

            // Hours appear only when nonzero, so times under an hour show as mm:ss.
            return if (hours != 0) {
                String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, seconds)
            }
        }

    }
}
