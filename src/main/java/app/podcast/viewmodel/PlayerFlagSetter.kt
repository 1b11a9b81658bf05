/*
 * Boolean callback that posts each received value to the player view model's isFavorite.
 */
package app.podcast.viewmodel

import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class PlayerFlagSetter(private val viewModel: PlayerViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.isFavorite.postValue(value)
    }
}
