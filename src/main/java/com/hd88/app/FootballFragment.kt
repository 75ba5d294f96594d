/*
 * Lists football and other sports schedules in a swipe-to-refresh list and starts playback when a
 * match is tapped. onViewCreated builds the adapter, whose click callback leads to playMatch, and
 * then calls reload. reload fetches the schedule off the main thread, then either fills the
 * adapter or shows the empty state, and preloads league logos. playMatch routes each match by
 * sportType: one path fetches a stream and opens PlayerActivity, the other may hand an external
 * URL to another app. The binding is valid only between onCreateView and onDestroyView.
 */
package com.hd88.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hd88.app.api.ApiClient
import com.hd88.app.api.ApiException
import com.hd88.app.databinding.FragmentListBinding
import com.hd88.app.model.FootballMatch
import com.hd88.app.ui.FootballScheduleAdapter
import com.hd88.app.ui.ImageLoader
import com.hd88.app.ui.UiHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FootballFragment : Fragment() {

    private var _binding: FragmentListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so requireContext runs only on first use, after the fragment is attached.
     */
    private val api: ApiClient by lazy { ApiClient.get(requireContext()) }
    private lateinit var adapter: FootballScheduleAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must be assigned before reload, because reload calls submitSchedule on it.
        adapter = FootballScheduleAdapter(api) { match -> playMatch(match) }
        UiHelper.setupRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        UiHelper.setupSwipeRefresh(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener { reload() }
        reload()
    }

    private fun reload() {
        // Tied to the view, so a request still running when the view is destroyed is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val payload = withContext(Dispatchers.IO) { api.fetchFootballSchedules() }
                // The refresh spinner is cleared on every completed fetch, including an empty one.
                binding.swipeRefresh.isRefreshing = false
                // The empty state appears only when all five sections are empty. A single
                // non-empty section shows the list.
                if (payload.liveNow.isEmpty() && payload.featuredLeagues.isEmpty() && payload.leagues.isEmpty() &&
                    payload.otherSports.isEmpty() && payload.formula1.isEmpty()
                ) {
                    binding.emptyState.root.visibility = View.VISIBLE
                    binding.emptyState.txtEmptyTitle.text = getString(R.string.no_football_schedule)
                    binding.recyclerView.visibility = View.GONE
                    return@launch
                }
                binding.emptyState.root.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                adapter.submitSchedule(
                    payload.liveNow,
                    payload.featuredLeagues,
                    payload.leagues,
                    payload.otherSports,
                    payload.formula1,
                )
                // One logo URL is collected per live match and one per match in every league
                // section, with duplicates kept. For example, 2 live matches and one league of 3
                // matches give 5 URLs.
                val logos = buildList {
                    payload.liveNow.forEach { add(api.scheduleLogoUrl(it.leagueLogo)) }
                    val all = payload.featuredLeagues + payload.leagues + payload.otherSports + payload.formula1
                    all.forEach { league -> league.matches.forEach { add(api.scheduleLogoUrl(it.leagueLogo)) } }
                }
                ImageLoader.preloadTeamLogos(requireContext(), logos)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a destroyed view ends the coroutine instead of
                // showing an error toast.
                throw e
            } catch (e: ApiException) {
                binding.swipeRefresh.isRefreshing = false
                Toast.makeText(requireContext(), e.message ?: getString(R.string.error_load), Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
                binding.swipeRefresh.isRefreshing = false
                Toast.makeText(requireContext(), R.string.error_network, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun playMatch(match: FootballMatch) {
        // This uses the fragment's lifecycleScope, not the view's, so it is bound to the
        // fragment's lifecycle rather than the view's.
        lifecycleScope.launch {
            try {
                // Only "other" and "f1" take the external or channel path. Any other sportType,
                // including blank, is treated as football.
                when (match.sportType) {
                    "other", "f1" -> playOtherSport(match)
                    else -> playFootball(match)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                Toast.makeText(requireContext(), e.message ?: getString(R.string.error_playback), Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
                Toast.makeText(requireContext(), R.string.error_network, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private suspend fun playFootball(match: FootballMatch) {
        val stream = withContext(Dispatchers.IO) { api.fetchFootballStream(match.programId) }
        startActivity(PlayerActivity.intent(requireContext(), stream.title, stream.url, true))
    }

    private suspend fun playOtherSport(match: FootballMatch) {
        // A live match flagged as external with a non-blank URL opens in another app through
        // ACTION_VIEW, and no stream is fetched.
        if (match.isLive && match.videoExternal && !match.externalUrl.isBlank()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(match.externalUrl)))
            return
        }
        val tvId = match.tvId
        // A tvId of zero or less means there is no channel. The external URL is then used if
        // present. Otherwise an ApiException is thrown, which playMatch shows as a toast.
        if (tvId <= 0L) {
            if (match.externalUrl.isBlank()) {
                throw ApiException("ยังไม่มีสัญญาณถ่ายทอดสำหรับรายการนี้")
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(match.externalUrl)))
            return
        }
        val stream = withContext(Dispatchers.IO) { api.fetchChannelStream(tvId) }
        // A paid channel that this user may not watch is refused here, as on the TV tab.
        if (!stream.allowed) throw ApiException(getString(R.string.vip_required))
        // If the stream's title is blank, the match title is shown instead.
        startActivity(PlayerActivity.intent(requireContext(), stream.title.ifBlank { match.title }, stream.url, true))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer referenced.
        _binding = null
    }

    companion object {
        fun newInstance() = FootballFragment()
    }
}
