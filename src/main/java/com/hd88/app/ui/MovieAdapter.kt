/*
 * Shows a movie list in a RecyclerView where each row has a title, a series badge shown only when
 * `isSeries` is true, and a poster loaded through `ImageLoader` from a URL that
 * `api.movieImageUrl` builds. Taps are passed to `onClick`. `submitList` replaces all rows and
 * turns on the appear animation, while `append` adds rows at the end and leaves the `animateItems`
 * flag as it is. The flag is shared with the inner `Holder` and stays on until the last position
 * has been bound.
 */
package com.hd88.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.R
import com.hd88.app.api.ApiClient
import com.hd88.app.databinding.ItemMovieBinding
import com.hd88.app.model.MovieItem

class MovieAdapter(
    private val api: ApiClient,
    private val onClick: (MovieItem) -> Unit
) : RecyclerView.Adapter<MovieAdapter.Holder>() {

    private val items = mutableListOf<MovieItem>()
    private var animateItems = false

    fun submitList(data: List<MovieItem>) {
        items.clear()
        items.addAll(data)
        // Makes the rows bound after this full refresh play the staggered appear animation.
        animateItems = true
        notifyDataSetChanged()
    }

    fun append(data: List<MovieItem>) {
        val start = items.size
        items.addAll(data)
        // Only the new range is announced; for example, 20 rows plus 10 appended gives (20, 10),
        // so rows already shown are not rebound.
        notifyItemRangeInserted(start, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemMovieBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], position)
        // The flag is cleared only when the final position is bound. It is posted so that other
        // rows bound in the same pass still see it as true.
        if (animateItems && position == itemCount - 1) {
            holder.itemView.post { animateItems = false }
        }
    }

    override fun onViewRecycled(holder: Holder) {
        // Passes the poster view to `ImageLoader.clear` when the holder is recycled.
        holder.clearImage()
    }

    override fun getItemCount() = items.size

    inner class Holder(private val binding: ItemMovieBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            UiHelper.applyCardPressEffect(binding.root)
        }

        fun bind(item: MovieItem, position: Int) {
            binding.txtTitle.text = item.title
            binding.badgeSeries.visibility = if (item.isSeries) View.VISIBLE else View.GONE
            ImageLoader.loadPoster(binding.imgPoster, api.movieImageUrl(item.poster), R.drawable.ic_movie)
            // The listener is set again on every bind because holders are reused, so it captures
            // the current item.
            binding.root.setOnClickListener { onClick(item) }
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }

        fun clearImage() {
            ImageLoader.clear(binding.imgPoster)
        }
    }
}
