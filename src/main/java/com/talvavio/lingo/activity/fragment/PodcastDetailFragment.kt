/*
 * Shows one podcast's header and its episode list in a single RecyclerView, with a favorite toggle
 * in the toolbar. PodcastDetailViewModel supplies the loading flag, the podcast with its episodes,
 * and the favorite status. onCreateView observes each of these and pushes it into EpisodeAdapter,
 * whose list holds the PodcastInfo at position 0 followed by PodcastItem episodes. Two sources
 * trigger a redraw of the episode rows: playback state from the activity-scoped
 * MediaPlaybackViewModel, and a listener registered with PlaybackQueue. That listener is added
 * when the view is created and removed in onDestroyView.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PodcastDetailViewModel
import app.data.PodcastInfo
import app.data.PodcastItem
import com.talvavio.lingo.databinding.FragmentPodcastDetailBinding
import com.talvavio.lingo.databinding.ItemPodcastEpisodeBinding
import com.talvavio.lingo.databinding.ItemPodcastInfoBinding
import app.ui.PodcastDetailFragmentBase
import app.ui.PodcastItemClickListener
import app.podcast.viewmodel.MediaPlaybackViewModel
import app.core.AdHelper
import app.core.App
import app.playback.PlaybackQueue
import app.player.ui.loadImage
import app.player.ui.setPlaylistAddState
import app.view2.formatMinutes
import app.view2.formatRelativeTime
import app.view2.getStringField
import app.view2.inflate
import text.HtmlPatterns
import java.util.ArrayList
import java.util.TimeZone

class PodcastDetailFragment: PodcastDetailFragmentBase() {

   companion object {
       /**
        * Adapter position of the podcast header row; episode rows start at FIRST_INDEX + 1.
        */
       private const val FIRST_INDEX = 0

       // Row 0 is the podcast header; only the episode rows are refreshed.
       private fun refreshEpisodes(fragment: PodcastDetailFragment) {
           val episodeCount = fragment.podcastEpisodesAdapter.itemCount
           // With 5 items (header plus 4 episodes), this notifies start 1 with count 4, so
           // positions 1 to 4. With fewer than 2 items there are no episode rows and nothing is
           // notified.
           if (episodeCount >= 2) fragment.podcastEpisodesAdapter.notifyItemRangeChanged(FIRST_INDEX + 1, episodeCount - 1)
       }
   }

    /**
     * Scoped to the activity, so this screen observes the same playback view model instance as
     * other fragments of that activity.
     */
    private val mediaPlaybackViewModel: MediaPlaybackViewModel by activityViewModels()
    val viewModel: PodcastDetailViewModel by viewModels()

    /**
     * _binding is assigned in onCreateView; reading this before that point fails the cast.
     */
    private val binding get() = _binding as FragmentPodcastDetailBinding

    private lateinit var podcastEpisodesAdapter: EpisodeAdapter

    /**
     * Looked up from the toolbar menu on each access, so it is only usable after inflateMenu has
     * run in onCreateView.
     */
    private val menuFavorite get() = run {
        binding.toolbar.menu.findItem(R.id.menu_favorite)
    }

    /**
     * Held so the same function instance registered with PlaybackQueue can be handed to
     * removeListener in onDestroyView.
     */
    private var updateListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPodcastDetailBinding.inflate(inflater, container, false)
        _binding = binding

        binding.toolbar.apply {
            // The menu must be inflated before the isFavorite observer below reads menuFavorite.
            inflateMenu(R.menu.menu_podcast_detail)
            setNavigationOnClickListener { findNavController().navigateUp() }
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_favorite -> {
                        viewModel.toggleFavorite()
                        true
                    }
                    else -> false
                }
            }
        }

        val episodeAdapter = EpisodeAdapter()
        // "view" passes an OpenPodcastDetailPlayerAction for this episode to
        // AdHelper.showInterstitialAd, "play" calls App.playItem, and "add" toggles queue
        // membership. The Int argument is not used here, and any other action string does nothing.
        episodeAdapter.onAction = { podcastItem, _, action ->
            when (action) {
                "view" -> AdHelper.showInterstitialAd(requireActivity(), OpenPodcastDetailPlayerAction(this, podcastItem))
                "play" -> App.playItem(podcastItem, true)
                "add" -> {
                    // Acts as a toggle, so tapping add on an episode already in the queue removes
                    // it.
                    if (PlaybackQueue.contains(podcastItem)) {
                        PlaybackQueue.removeItem(podcastItem)
                    } else {
                        PlaybackQueue.addItem(podcastItem)
                    }
                }
            }
        }
        podcastEpisodesAdapter = episodeAdapter

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = episodeAdapter
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            if(loading) binding.loadingProgressBar.show() else binding.loadingProgressBar.hide()
        }

        // Rebuilds the whole list: the header first, then episodes in the order podcast.episodes()
        // returns them. A full notifyDataSetChanged is used because every row may differ.
        viewModel.podcastDetail.observe(viewLifecycleOwner) {  podcast ->
            podcastEpisodesAdapter.apply {
                items.apply {
                    clear()
                    add(podcast)
                    addAll(podcast.episodes())
                }
                notifyDataSetChanged()
            }
        }

        // The header row is redrawn because its favorite-add button depends on isFavorite. The
        // count check avoids notifying position 0 before any podcast has loaded.
        viewModel.isFavorite.observe(viewLifecycleOwner) { hasFav ->
            val itemCount = podcastEpisodesAdapter.itemCount
            if(itemCount > 0) podcastEpisodesAdapter.notifyItemChanged(FIRST_INDEX)
            val context = requireContext()
            menuFavorite.apply {
                // The favorite item is shown once a favorite value arrives.
                isVisible = true
                icon = ContextCompat.getDrawable(
                    context,
                    if(hasFav) R.drawable.ic_star_on else R.drawable.ic_star_off
                )

                // Only the "on" star gets the primary tint; the "off" icon keeps its drawable
                // colors.
                if(hasFav){
                    icon?.setTint(ContextCompat.getColor(context, R.color.primary))
                }
                setTitle(if (hasFav) R.string.menu_favorite_remove else R.string.menu_favorite_add)
            }

        }

        // Any playback state change redraws the episode rows, whose play/pause state, tint and
        // progress depend on the audio service.
        mediaPlaybackViewModel.playbackState.observe(viewLifecycleOwner) {
            refreshEpisodes(this)
        }
        mediaPlaybackViewModel.connect()

        updateListener = { refreshEpisodes(this) }
        PlaybackQueue.addListener(updateListener!!)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the queue listener so queue changes stop refreshing this adapter after its
        // view is gone.
        updateListener?.let { PlaybackQueue.removeListener(it) }
    }

    /**
     * Mixed list adapter: items are Any, and the view type is the layout resource id itself, so
     * onCreateViewHolder inflates viewType directly.
     */
    inner class EpisodeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var onAction: ((PodcastItem, Int, String) -> Unit)? = null
        val items = ArrayList<Any>()

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            // Anything that is not a PodcastItem gets the header layout; the observer above places
            // the PodcastInfo there.
            return if (items[position] is PodcastItem) R.layout.item_podcast_episode else R.layout.item_podcast_info
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(viewType, false)
            return when(viewType) {
                R.layout.item_podcast_episode -> {
                    EpisodeViewHolder(ItemPodcastEpisodeBinding.bind(view))
                }
                else -> {
                    PodcastViewHolder(ItemPodcastInfoBinding.bind(view))
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is EpisodeViewHolder -> {
                    val episode = item as PodcastItem
                    holder.binding.apply {

                        tvTitle.text = episode.title

                        val info = episode.info
                        // The pubDate field from the episode info is formatted by
                        // formatRelativeTime with a fixed GMT+09:00 time zone.
                        val date = formatRelativeTime(
                            getStringField(info, "pubDate"),
                            TimeZone.getTimeZone("GMT+0900")
                        )
                        tvDate.text = date


                        tvDesc.apply {
                            // Converts the HTML description to short plain text: tags are
                            // stripped, entities become spaces, and whitespace runs collapse and
                            // are trimmed. A 250-character result becomes its first 200 characters
                            // plus "...", 203 in total. An empty result hides the view.
                            var descr = getStringField(info, "descr")
                            descr = HtmlPatterns.tagPattern.matcher(descr).replaceAll("")
                            descr = HtmlPatterns.entityPattern.matcher(descr).replaceAll(" ")
                            descr = HtmlPatterns.whitespacePattern.matcher(descr).replaceAll(" ").trim()
                            if (descr.length > 200) descr = descr.substring(0, 200) + "..."
                            text = descr
                            visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
                        }
                        val audioService = App.audioService
                        // True only for the queue's current episode while the service reports
                        // playing; a null audioService counts as not playing.
                        val isPlaying = (episode == PlaybackQueue.getCurrent() && audioService?.isPlaying() == true)
                        val isAdded = PlaybackQueue.contains(episode)

                        btnPlayPause.apply {
                            val database = App.db
                            // Playback history is read from the database for this episode on every
                            // bind.
                            val history = database.historyDao().getByTypeAndId(episode.type, episode.id)
                            // A completed episode is stored with an unknown (-1) position.
                            val playbackPosition = when {
                                history == null -> 0L
                                history.completed -> PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
                                else -> history.playbackPosition
                            }
                            val isCompleted = (playbackPosition == PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN)
                            // Completed episodes show a label instead of the formatted duration.
                            setText(if (isCompleted) context.getString(R.string.label_completed) else formatMinutes(episode.duration))
                            setIconTint(if (isPlaying || isCompleted) holder.checkedTint else holder.primaryTint)

                            // Only the current episode reflects the service's real state. Every
                            // other row, or a null service or state, falls back to STATE_NONE.
                            val state = if (episode == PlaybackQueue.getCurrent() && audioService != null) audioService.playbackState?.state ?: PlaybackStateCompat.STATE_NONE else PlaybackStateCompat.STATE_NONE

                            // The progress bar's max is the episode duration and its progress is
                            // the saved position. Both are truncated to Int, and completed rows
                            // show progress 0.
                            val durationInt = episode.duration.toInt()
                            val currentPositionInt = if (!isCompleted) playbackPosition.toInt() else 0
                            findViewById<ProgressBar>(R.id.progressBar).apply {
                                max = durationInt
                                progress = currentPositionInt
                            }
                            updateState(state)
                        }

                        btnAdd.apply {
                            // Icon and tint both follow queue membership, computed above as
                            // isAdded.
                            setPlaylistAddState(isAdded)
                            ImageViewCompat.setImageTintList(this, if(isAdded) holder.checkedTint else holder.primaryTint)
                        }
                    }
                }
                is PodcastViewHolder -> {
                    val podcast = item as PodcastInfo
                    holder.binding.apply {
                        root.context.apply {
                            // The thumb URL is preferred; the image field is used only when thumb
                            // is empty.
                            ivImage.loadImage(getStringField(podcast.info, "thumb").ifEmpty { getStringField(podcast.info, "image") })
                            tvTitle.text = getStringField(podcast.info, "title")
                            tvAuthor.text = getStringField(podcast.info, "author")
                            val descr = getStringField(podcast.info, "descr")
                            // Renders the HTML description: API 24 and above use HtmlCompat
                            // compact mode, older versions use the legacy Html.fromHtml.
                            tvDesc.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                HtmlCompat.fromHtml(descr, HtmlCompat.FROM_HTML_MODE_COMPACT)
                            } else {
                                Html.fromHtml(descr)
                            }

                            // The count comes from podcast.episodes(), the same list the observer
                            // appended after the header.
                            tvChapters.text = getString(R.string.label_episodes_with_count, podcast.episodes().size)
                        }
                        // The button's visibility is only changed when the view model enables it.
                        // It is then hidden once the podcast is a favorite, and treated as not
                        // favorite while isFavorite has no value.
                        if (viewModel.showFavAddButton) {
                            val isFav = viewModel.isFavorite.value ?: false
                            btnFavAdd.visibility = if(isFav) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Tints are resolved once per holder and reused on every bind. The !! requires both color
         * resources to exist.
         */
        inner class EpisodeViewHolder(val binding: ItemPodcastEpisodeBinding) : RecyclerView.ViewHolder(binding.root) {
            val primaryTint = ContextCompat.getColorStateList(binding.root.context, R.color.primary)!!
            val checkedTint = ContextCompat.getColorStateList(binding.root.context, R.color.checked)!!

            init {
                // The row, the play/pause button and the add button each get a
                // PodcastItemClickListener bound to this holder and adapter, with distinct indices
                // 0, 1 and 2.
                binding.root.setOnClickListener(PodcastItemClickListener(this, this@EpisodeAdapter, 0))
                binding.btnPlayPause.setOnClickListener(PodcastItemClickListener(this, this@EpisodeAdapter, 1))
                binding.btnAdd.setOnClickListener(PodcastItemClickListener(this, this@EpisodeAdapter, 2))
            }
        }

        inner class PodcastViewHolder(val binding: ItemPodcastInfoBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                // Toggles the same favorite state as the toolbar item; the isFavorite observer
                // then redraws row 0 and the menu.
                binding.btnFavAdd.setOnClickListener { viewModel.toggleFavorite() }
            }
        }

    }


}
