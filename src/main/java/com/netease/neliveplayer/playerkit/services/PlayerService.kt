/*
 * Keeps one shared VodPlayer in a companion object, so every caller in the process sees the same
 * player. onBind returns null, so the service cannot be bound and is only started or stopped.
 * setMediaPlayer stops the old player when it is replaced by a different one. intentToStop clears
 * the player first and then stops the service.
 */
package com.netease.neliveplayer.playerkit.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import com.netease.neliveplayer.playerkit.sdk.VodPlayer

class PlayerService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        var shadowBitmap: Bitmap? = null

        internal var mediaPlayer: VodPlayer? = null


        fun getMediaPlayer(): VodPlayer? {
            return mediaPlayer
        }

        fun setMediaPlayer(mp: VodPlayer?) {
            // The identity check means passing the current instance again does not stop it. For
            // example, set(A) then set(A) keeps A running, while set(A) then set(B) stops A.
            if (mediaPlayer != null && mediaPlayer !== mp) {
                mediaPlayer?.stop()
                mediaPlayer = null
            }
            mediaPlayer = mp
        }


        private fun newIntent(context: Context): Intent {
            return Intent(context, PlayerService::class.java)
        }

        fun intentToStart(context: Context) {
            val intent = newIntent(context)
            context.startService(intent)
        }

        fun intentToStop(context: Context) {
            // Passing null stops any current player before the service itself is stopped.
            setMediaPlayer(null)
            context.stopService(newIntent(context))
        }
    }
}
