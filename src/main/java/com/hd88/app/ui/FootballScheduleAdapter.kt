/*
 * Flattens the schedule into one list that mixes section headers and matches, and shows it through
 * two holder types chosen per position by getItemViewType. submitSchedule rebuilds that list,
 * turns on the appear animation and redraws everything. The flag stays on until the last position
 * has been bound, and both holders pass it to UiHelper.animateItemAppear. Match rows get their
 * league logo from ApiClient.scheduleLogoUrl through ImageLoader, or fall back to a sport icon. A
 * tap reaches onClick only when the match has a stream.
 */
package com.hd88.app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.R
import com.hd88.app.api.ApiClient
import com.hd88.app.databinding.ItemFootballMatchBinding
import com.hd88.app.databinding.ItemSectionHeaderBinding
import com.hd88.app.model.FootballLeague
import com.hd88.app.model.FootballMatch

class FootballScheduleAdapter(
    private val api: ApiClient,
    private val onClick: (FootballMatch) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeHeader = 0
    private val typeMatch = 1
    /**
     * Holds SectionHeader and FootballMatch entries in display order, and getItemViewType treats
     * anything that is not a SectionHeader as a match row.
     */
    private val items = mutableListOf<Any>()
    /**
     * Read by both holders at bind time, so every row bound while it is true animates, including
     * rows bound later by scrolling until the last position is reached.
     */
    private var animateItems = false

    /**
     * Sections come in a fixed order: live-now, featured leagues, regular leagues, then the
     * other-sports and Formula 1 blocks. For example, two live matches plus one featured league
     * with three matches and nothing else gives seven items: header, two matches, header, three
     * matches.
     */
    fun submitSchedule(
        liveNow: List<FootballMatch>,
        featuredLeagues: List<FootballLeague>,
        leagues: List<FootballLeague>,
        otherSports: List<FootballLeague> = emptyList(),
        formula1: List<FootballLeague> = emptyList()
    ) {
        // The whole list is replaced and redrawn with notifyDataSetChanged, with no diffing
        // against the previous contents.
        items.clear()
        if (liveNow.isNotEmpty()) {
            items.add(SectionHeader("คู่ที่กำลังจะถ่ายทอดสด"))
            items.addAll(liveNow)
        }
        // Featured and regular leagues get a header even when their match list is empty.
        featuredLeagues.forEach { league ->
            items.add(SectionHeader(league.name))
            items.addAll(league.matches)
        }
        leagues.forEach { league ->
            items.add(SectionHeader(league.name))
            items.addAll(league.matches)
        }
        if (otherSports.isNotEmpty()) {
            addLeagueBlock("กีฬาอื่นๆ", otherSports)
        }
        if (formula1.isNotEmpty()) {
            addLeagueBlock("Formula 1", formula1)
        }
        animateItems = true
        notifyDataSetChanged()
    }

    /**
     * Adds one block title and then the leagues under it, skipping a league header whose name
     * equals the title ignoring case, so a league named "formula 1" in the Formula 1 block shows a
     * single header.
     */
    private fun addLeagueBlock(blockTitle: String, leagues: List<FootballLeague>) {
        items.add(SectionHeader(blockTitle))
        leagues.forEach { league ->
            if (!league.name.equals(blockTitle, ignoreCase = true)) {
                items.add(SectionHeader(league.name))
            }
            items.addAll(league.matches)
        }
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SectionHeader -> typeHeader
        else -> typeMatch
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeHeader) {
            HeaderHolder(ItemSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            MatchHolder(ItemFootballMatchBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is SectionHeader -> (holder as HeaderHolder).bind(item, position)
            is FootballMatch -> (holder as MatchHolder).bind(item, position)
        }
        // The reset is posted rather than done at once, so rows bound in the same pass as the last
        // position still see the flag as true.
        if (animateItems && position == itemCount - 1) {
            holder.itemView.post { animateItems = false }
        }
    }

    override fun getItemCount(): Int = items.size

    inner class HeaderHolder(private val binding: ItemSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SectionHeader, position: Int) {
            binding.txtSectionTitle.text = item.title
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }
    }

    inner class MatchHolder(private val binding: ItemFootballMatchBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The press effect is set once per holder in init, not again on each rebind.
         */
        init {
            UiHelper.applyCardPressEffect(binding.root)
        }

        fun bind(item: FootballMatch, position: Int) {
            val context = binding.root.context
            binding.txtTitle.text = item.title
            // Blank parts are left out, so a match with no league name shows only its start time,
            // with no separator.
            binding.txtMeta.text = listOf(item.leagueName, item.startTime)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            binding.badgeLive.isVisible = item.isLive
            // The play icon appears only for streamable matches that are not live, so it never
            // shows together with the live badge.
            binding.icPlay.isVisible = item.hasStream && !item.isLive

            val style = CategoryUiHelper.sportStyle(item.sportType, item.leagueName)
            val hasLogo = item.leagueLogo.isNotBlank()

            binding.leagueIconContainer.setBackgroundResource(R.drawable.bg_category_icon)
            // A remote logo sits on a neutral surface color, and the fallback icon sits on its
            // sport's own color.
            binding.leagueIconContainer.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        if (hasLogo) R.color.surface_variant else style.backgroundColorRes
                    )
                )

            if (hasLogo) {
                binding.imgLeague.scaleType = ImageView.ScaleType.FIT_CENTER
                // Holders are recycled, so a tint left by the fallback branch of an earlier row is
                // removed to keep the logo's own colors.
                ImageViewCompat.setImageTintList(binding.imgLeague, null)
                // The sport icon serves as both placeholder and error image while the logo loads
                // or after it fails.
                ImageLoader.loadTeamLogo(
                    binding.imgLeague,
                    api.scheduleLogoUrl(item.leagueLogo),
                    style.iconRes
                )
            } else {
                // A logo load still pending from the row this holder showed before is cancelled.
                ImageLoader.clear(binding.imgLeague)
                binding.imgLeague.setImageDrawable(null)
                binding.imgLeague.setImageResource(style.iconRes)
                binding.imgLeague.scaleType = ImageView.ScaleType.FIT_CENTER
                // The fallback icon is tinted with the sport style's icon color.
                ImageViewCompat.setImageTintList(
                    binding.imgLeague,
                    ColorStateList.valueOf(ContextCompat.getColor(context, style.iconTintRes))
                )
            }

            val playable = item.hasStream
            // Rows with no stream are dimmed to half opacity and disabled, and the listener checks
            // hasStream again before calling onClick.
            binding.root.alpha = if (playable) 1f else 0.5f
            binding.root.isEnabled = playable
            binding.root.setOnClickListener {
                if (item.hasStream) onClick(item)
            }
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }
    }
}
