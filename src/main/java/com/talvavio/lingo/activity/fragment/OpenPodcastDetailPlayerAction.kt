/*
 * Opens PlayerActivity for a single podcast entry, passed as the "item" extra;
 * FLAG_ACTIVITY_CLEAR_TOP makes the launch close activities above an existing player in the task
 * instead of adding another player.
 */
package com.talvavio.lingo.activity.fragment

import android.content.Intent
import com.talvavio.lingo.activity.PlayerActivity
import app.data.PodcastItem

internal class OpenPodcastDetailPlayerAction(
  private val fragment: PodcastDetailFragment,
  private val item: PodcastItem
)
  : () -> Unit
{
    override fun invoke()
    {
        with(fragment.requireActivity())
        {
            val intent = Intent(this, PlayerActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("item", item)
            }
            startActivity(intent)
        }
    }
}
