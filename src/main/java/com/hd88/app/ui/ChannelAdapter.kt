/*
 * Shows a grid that mixes full-width SectionHeader rows with ChannelItem tiles. The caller must
 * install `spanSizeLookup()` on its GridLayoutManager so each header takes the whole row.
 * `submitList` replaces the whole list and turns on the appear animation. Binding the last
 * position clears that flag again. Tapping a tile passes its ChannelItem to `onClick`.
 */
package com.hd88.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.R
import com.hd88.app.api.ApiClient
import com.hd88.app.databinding.ItemChannelBinding
import com.hd88.app.databinding.ItemSectionHeaderBinding
import com.hd88.app.model.ChannelItem

class ChannelAdapter(
    private val api: ApiClient,
    private val spanCount: Int,
    private val onClick: (ChannelItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only SectionHeader or ChannelItem values; the view type and bind code check for these
     * two.
     */
    private val items = mutableListOf<Any>()
    /**
     * Read by both holders during bind, so tiles animate in only between a `submitList` call and
     * the binding of the last position.
     */
    private var animateItems = false
    private val typeHeader = 0
    private val typeChannel = 1

    fun submitList(data: List<Any>) {
        items.clear()
        items.addAll(data)
        animateItems = true
        notifyDataSetChanged()
    }

    fun spanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Uses `getOrNull`, so a position outside the list gets span 1 instead of
                // throwing.
                return if (items.getOrNull(position) is SectionHeader) spanCount else 1
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is SectionHeader) typeHeader else typeChannel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeHeader) {
            HeaderHolder(ItemSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ChannelHolder(ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is SectionHeader -> (holder as HeaderHolder).bind(item, position)
            is ChannelItem -> (holder as ChannelHolder).bind(item, position)
        }
        // With 12 items, binding position 11 posts the reset. The flag therefore clears after the
        // current layout pass rather than partway through it.
        if (animateItems && position == itemCount - 1) {
            holder.itemView.post { animateItems = false }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Header holders have no image, so only channel holders need clearing.
        if (holder is ChannelHolder) holder.clearImage()
    }

    override fun getItemCount(): Int = items.size

    inner class HeaderHolder(private val binding: ItemSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SectionHeader, position: Int) {
            binding.txtSectionTitle.setText(item.title)
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }
    }

    inner class ChannelHolder(private val binding: ItemChannelBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            UiHelper.applyCardPressEffect(binding.root)
        }

        fun bind(item: ChannelItem, position: Int) {
            binding.txtTitle.setText(item.name)
            // Every channel is shown with the live badge; only the free badge depends on the item.
            binding.badgeLive.visibility = View.VISIBLE
            binding.badgeFree.visibility = if (item.isFree) View.VISIBLE else View.GONE
            ImageLoader.loadChannelLogo(binding.imgIcon, api.channelImageUrl(item.logo), R.drawable.ic_tv)
            // The listener is set again on each bind so a reused holder reports its current item.
            binding.root.setOnClickListener { onClick(item) }
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }

        fun clearImage() {
            ImageLoader.clear(binding.imgIcon)
        }
    }
}
