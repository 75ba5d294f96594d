/*
 * Shows the channel groups held in AppData.initData as a grid, with each group's name as a header
 * row followed by that group's channels, and opens the player when a channel is tapped. When the
 * view is created, it renders whatever init data is already in AppData. A swipe-to-refresh fetches
 * fresh init data on the IO dispatcher, stores it in AppData, clears the offline flag and renders
 * again. The binding exists only between onCreateView and onDestroyView, so every view access must
 * fall inside that window.
 */
package com.hd88.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.hd88.app.api.ApiClient
import com.hd88.app.databinding.FragmentListBinding
import com.hd88.app.model.ChannelItem
import com.hd88.app.ui.ChannelAdapter
import com.hd88.app.ui.ImageLoader
import com.hd88.app.ui.SectionHeader
import com.hd88.app.ui.UiHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelsFragment : Fragment() {

    private var _binding: FragmentListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, including from a callback that
     * runs late.
     */
    private val binding get() = _binding!!

    private val api by lazy { ApiClient.get(requireContext()) }
    private lateinit var adapter: ChannelAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val spanCount = resources.getInteger(R.integer.grid_span_channel)
        // The adapter is built here rather than at construction because the span count comes from
        // resources; the layout manager then takes its per-item span sizes from this adapter.
        adapter = ChannelAdapter(api, spanCount) { channel -> playChannel(channel) }

        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup()

        UiHelper.setupRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        UiHelper.setupSwipeRefresh(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener { reloadFromServer() }

        loadChannels()
    }

    private fun loadChannels() {
        val channelGroups = AppData.initData?.channelGroups ?: emptyList()
        // Cleared before branching so that both the empty and the filled path stop any refresh
        // spinner.
        binding.swipeRefresh.isRefreshing = false
        if (channelGroups.isEmpty()) {
            binding.emptyState.root.visibility = View.VISIBLE
            binding.emptyState.txtEmptyTitle.text = getString(R.string.no_channels)
            binding.recyclerView.visibility = View.GONE
            return
        }
        binding.emptyState.root.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE

        // Header and channel items share one flat list, so two groups of three channels give eight
        // items: header, three channels, header, three channels.
        val items = mutableListOf<Any>()
        channelGroups.forEach { group ->
            items.add(SectionHeader(group.name))
            items.addAll(group.channels)
        }
        adapter.submitList(items)
        // Logo URLs are gathered in display order and preloaded so that images are ready as the
        // user scrolls.
        val logoUrls = channelGroups.flatMap { g ->
            g.channels.map { ch -> api.channelImageUrl(ch.logo) }
        }
        ImageLoader.preloadChannelLogos(requireContext(), logoUrls)
    }

    private fun reloadFromServer() {
        // Tied to the view, so a reload still running when the view is destroyed is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val data = withContext(Dispatchers.IO) { api.fetchInit() }
                // AppData is written before re-rendering because loadChannels reads its groups
                // from there, not from the fetched value.
                AppData.initData = data
                AppData.isOfflineMode = false
                loadChannels()
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled reload is not reported as a network error.
                throw e
            } catch (_: Exception) {
                Toast.makeText(requireContext(), R.string.error_network, Toast.LENGTH_SHORT).show()
                // On failure the current list stays on screen, and only the spinner is stopped.
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun playChannel(channel: ChannelItem) {
        startActivity(PlayerActivity.intentForChannel(requireContext(), channel.id, channel.name))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding destroyed views while it lives on.
        _binding = null
    }

    companion object {
        fun newInstance() = ChannelsFragment()
    }
}
