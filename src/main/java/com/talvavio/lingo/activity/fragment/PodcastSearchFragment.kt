/*
 * Lets the user search for podcasts and add one by tapping a result. Submitting a query shows a
 * progress overlay and launches searchPodcast in the view model's scope; the results observer
 * hides the overlay and refills the adapter. Tapping a row reads the result's feedUrl and launches
 * requestPodcastAdd, and the addedPodcastId observer then opens the detail screen with the
 * returned id. The local shouldNavigate flag is shared by the click lambda and that observer, so
 * navigation happens only for adds started by a tap in this view.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PodcastSearchViewModel
import com.talvavio.lingo.databinding.FragmentPodcastSearchBinding
import app.ui.binding.ThumbnailItemBinding

import androidx.core.os.bundleOf
import kotlinx.coroutines.launch

import app.ui.PodcastSearchFragmentBase
import app.ui.ToolbarNavigationListener
import app.data.SearchResult
import app.player.ui.loadImage
import app.podcast.viewmodel.requestPodcastAdd
import app.podcast.viewmodel.searchPodcast
import app.view2.bindEmptyView
import app.view2.createDivider
import app.view2.getStringField
import app.view2.gone
import app.view2.visible
import app.view2.inflate

class PodcastSearchFragment: PodcastSearchFragmentBase() {

    /**
     * Casts the base class's viewBinding, so it is usable only after onCreateView assigns it.
     */
    val binding get() = viewBinding as FragmentPodcastSearchBinding
    val viewModel by viewModels<PodcastSearchViewModel>()

    lateinit var podcastSearchAdapter: PodcastSearchAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentPodcastSearchBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener(ToolbarNavigationListener(binding.toolbar, 2))

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null or empty query starts no request, and returning false leaves the event to
                // SearchView's default handling.
                if (query.isNullOrEmpty()) {
                    return false
                }
                binding.progressBarWrap.visible()
                // The request suspends without blocking the main thread; the progress bar is
                // hidden when the results deliver.
                viewModel.viewModelScope.launch {
                    viewModel.searchPodcast(query)
                }
                binding.searchView.clearFocus()
                // Returning true marks the submit as handled here.
                return true
            }

            // Typing never searches; only a submitted query does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })

        // Returning true consumes the close event, so SearchView does not clear and collapse
        // itself.
        binding.searchView.setOnCloseListener {
            true
        }

        // Posted so it runs after the view is attached: the field is expanded, then focus is
        // dropped, so it appears open without grabbing focus.
        binding.searchView.post {
            binding.searchView.isIconified = false
            binding.searchView.clearFocus()
        }

        // Set when a search result was tapped, so the next add result opens its detail screen
        var shouldNavigate = false
        val adapter = PodcastSearchAdapter()
        // The position argument is ignored; only the tapped SearchResult's json is used.
        adapter.onItemClickListener = { info, _ ->
            binding.progressBarWrap.visible()

            shouldNavigate = true
            val feedUrl = getStringField(info.json, "feedUrl")
            viewModel.viewModelScope.launch {
                viewModel.requestPodcastAdd(feedUrl, false)
            }
        }
        podcastSearchAdapter = adapter

        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.addItemDecoration(binding.recyclerView.createDivider(binding.recyclerView.context, 16))

        binding.recyclerView.adapter = podcastSearchAdapter
        // Reads the adapter back as a non-null value to pass to bindEmptyView together with
        // emptyView1.
        val recyclerAdapter = binding.recyclerView.adapter
            ?: throw IllegalStateException("Not yet set adapter.")
        binding.recyclerView.bindEmptyView(recyclerAdapter, binding.emptyView1)

        // Each emission replaces the whole list, and with no diffing every row is rebound.
        viewModel.results.observe(viewLifecycleOwner) { items ->
            binding.progressBarWrap.gone()
            podcastSearchAdapter.items.clear()
            podcastSearchAdapter.items += items
            podcastSearchAdapter.notifyDataSetChanged()
        }
        viewModel.addedPodcastId.observe(viewLifecycleOwner) { id ->
            binding.progressBarWrap.gone()
            // A null or empty id means nothing was added, or the value was already consumed below.
            if (id.isNullOrEmpty()) {
                return@observe
            }
            // Consuming the id means a redelivered value, such as when a new view observes again,
            // stops at the check above instead of navigating twice.
            viewModel.addedPodcastId.value = ""

            // Adds not started by a tap hide the progress bar but do not navigate.
            if (shouldNavigate) {
                findNavController().navigate(R.id.action_podcastSearchFragment_to_podcastDetailFragment, bundleOf("podcastId" to id, "showFavAddButton" to true))
                shouldNavigate = false
            }
        }
        return binding.root
    }

    /**
     * Holds the mutable result list that the fragment refills and the callback invoked on row
     * taps.
     */
    class PodcastSearchAdapter : RecyclerView.Adapter<PodcastSearchAdapter.PodcastViewHolder>() {

        val items = mutableListOf<SearchResult>()

        var onItemClickListener : ((SearchResult, Int) -> Unit)? = null


        inner class PodcastViewHolder(val binding: ThumbnailItemBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener {
                    onItemClickListener?.let {
                        // The position is read at click time, so a recycled holder reports the row
                        // it currently shows.
                        it(items[adapterPosition], adapterPosition)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastViewHolder {
            // Inflates item_podcast_search and binds it with ThumbnailItemBinding.
            return PodcastViewHolder(ThumbnailItemBinding.bind(parent.inflate(R.layout.item_podcast_search, false)))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) {
            val item = items[position]
            val info = item.json

            holder.binding.apply {
                // If the "thumb" field is empty, the "image" field's URL is loaded instead.
                ivImage.loadImage(getStringField(info, "thumb").ifEmpty {
                    getStringField(info, "image")
                })

                tvTitle.text = getStringField(info, "title")
                tvAuthor.text = getStringField(info, "author")
            }
        }
    }

}
