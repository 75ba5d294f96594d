/*
 * Lists series episodes as rows that show each episode's label and pass the tapped episode to
 * `onClick`. `submitList` copies the given list into the adapter's own list and redraws
 * everything. Later changes to the caller's list do not appear until `submitList` is called again.
 */
package com.hd88.app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.databinding.ItemEpisodeBinding
import com.hd88.app.model.SeriesEpisode

class EpisodeAdapter(
    private val onClick: (SeriesEpisode) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.Holder>() {

    private val items = mutableListOf<SeriesEpisode>()

    fun submitList(data: List<SeriesEpisode>) {
        items.clear()
        items.addAll(data)
        // A full refresh is used because no item diffing is done; every row rebinds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class Holder(private val binding: ItemEpisodeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SeriesEpisode) {
            binding.txtEpisode.text = item.episodeLabel
            // The listener is set again on each bind, so a reused row reports its current episode.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
