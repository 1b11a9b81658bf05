/*
 * Opens a player screen for the content item passed in the intent extra "item", storing it in
 * PlayerViewModel before showing the layout. It then watches MediaPlaybackViewModel's connection
 * state and asks it to connect. A missing item or a false connection value shows a message and
 * finishes the activity.
 */
package com.talvavio.lingo.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.data.ContentItem
import app.podcast.viewmodel.MediaPlaybackViewModel
import app.ui.actions.BaseActivity
import app.view2.showMessage
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.databinding.ActivityPlayerBinding

class PlayerActivity : BaseActivity()
{
    private val serviceViewModel by viewModels<MediaPlaybackViewModel>()
    private val playerViewModel by viewModels<PlayerViewModel>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        playerViewModel.audioItem = intent?.getParcelableExtra<ContentItem>("item") ?: run {
            showMessage("Invalid arguments")
            finish()
            // Returning here skips inflation, observation and connect().
            return
        }
        val binding = ActivityPlayerBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val isConnected = serviceViewModel.isConnected
        // A true value needs no action.
        isConnected.observe(this) { connected -> if (!connected) {
            showMessage("Service connect error!")
            finish()
        }}

        serviceViewModel.connect()
    }
}
