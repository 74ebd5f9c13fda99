// Stand-in for the NetEase player kit's player (a renderer, not rebuilt): it decodes and draws nothing, but
// keeps a play clock. prepare / start / pause / seek / stop move a position that advances with
// SystemClock.uptimeMillis() while playing; the length is read with MediaMetadataRetriever (0 when it cannot
// be read); observers hear of each step on the main thread; a snapshot is a blank frame.
package com.netease.neliveplayer.playerkit.core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.netease.neliveplayer.playerkit.sdk.VodPlayer;
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LivePlayerImpl implements VodPlayer {

    /** what code of onError when there is no video path to play. */
    public static final int ERROR_NO_PATH = -1;
    private static final long PROGRESS_INTERVAL = 1000;

    private final String videoPath;
    private final VideoOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VodPlayerObserver> observers = new CopyOnWriteArrayList<>();

    private View renderView;
    private VideoScaleMode scaleMode = VideoScaleMode.NONE;
    private MediaInfo mediaInfo;
    private boolean preparing;
    private boolean playing;
    private boolean startWhenPrepared;
    private boolean pausedByStop;
    private boolean mute;
    private long duration;
    private long basePosition;
    private long playStartedAt;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long position = getCurrentPosition();
            for (VodPlayerObserver observer : observers) {
                observer.onCurrentPlayProgress(position, duration, (float) Math.max(duration, position), position);
            }
            if (duration > 0 && position >= duration) {
                basePosition = duration;
                playing = false;
                for (VodPlayerObserver observer : observers) {
                    observer.onCompletion();
                }
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public LivePlayerImpl(Context context, String videoPath, VideoOptions options) {
        this.videoPath = videoPath;
        this.options = options != null ? options : new VideoOptions();
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void setupRenderView(View renderView, VideoScaleMode scaleMode) {
        this.renderView = renderView;
        this.scaleMode = scaleMode;
    }

    @Override
    public void registerPlayerObserver(VodPlayerObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    @Override
    public void start() {
        if (mediaInfo == null) {
            startWhenPrepared = true;
            prepare();
            return;
        }
        if (playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    private void prepare() {
        if (preparing) {
            return;
        }
        preparing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VodPlayerObserver observer : observers) {
                    observer.onPreparing();
                }
                if (TextUtils.isEmpty(videoPath)) {
                    preparing = false;
                    startWhenPrepared = false;
                    for (VodPlayerObserver observer : observers) {
                        observer.onError(ERROR_NO_PATH, 0);
                    }
                    return;
                }
                duration = readDuration(videoPath);
                basePosition = 0;
                // The hardware-decode option only changes this decoder name here, while the
                // NetEase player uses it to choose hardware or software decoding.
                mediaInfo = new MediaInfo(options.hardwareDecode ? "MediaCodec" : "software");
                preparing = false;
                for (VodPlayerObserver observer : observers) {
                    observer.onPrepared(mediaInfo);
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
                // These fire straight after preparing although no frame or sound was produced,
                // where the real player reports them once the first frame and audio are actually
                // rendered.
                for (VodPlayerObserver observer : observers) {
                    observer.onFirstVideoRendered();
                }
                for (VodPlayerObserver observer : observers) {
                    observer.onFirstAudioRendered();
                }
            }
        });
    }

    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(progressTask);
    }

    /** Stops and lets go of the media; a later start() prepares it again from the beginning. */
    @Override
    public void stop() {
        playing = false;
        startWhenPrepared = false;
        pausedByStop = false;
        mediaInfo = null;
        basePosition = 0;
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void seekTo(long position) {
        long target = Math.max(0, position);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        basePosition = target;
        playStartedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VodPlayerObserver observer : observers) {
                    observer.onSeekCompleted();
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - playStartedAt;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public void setMute(boolean mute) {
        // The flag is only stored, so nothing is muted here, unlike the real player, which
        // silences its audio output.
        this.mute = mute;
    }

    @Override
    public Bitmap getSnapshot() {
        if (mediaInfo == null) {
            return null;
        }
        int width = renderView != null && renderView.getWidth() > 0 ? renderView.getWidth() : 16;
        int height = renderView != null && renderView.getHeight() > 0 ? renderView.getHeight() : 9;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    /** Restarts a player that onActivityStop paused. */
    @Override
    public void onActivityResume(boolean resumeVideo) {
        if (pausedByStop) {
            pausedByStop = false;
            start();
        }
    }

    /** Pauses when pauseVideo is set or the options do not allow playing in the background. */
    @Override
    public void onActivityStop(boolean pauseVideo) {
        if (playing && (pauseVideo || !options.isPlayLongTimeBackground)) {
            pause();
            pausedByStop = true;
        }
    }
}
