/*
 * Shows movie categories as cards with the category name, a count text built from a string
 * resource, and an icon. The icon's image, icon tint and background tint come from a style that
 * `CategoryUiHelper.styleFor` picks for each category. Taps are passed to `onClick`. `submitList`
 * replaces every row and turns on the appear animation. The animation stays on until the last
 * position is bound, and then a posted callback clears it so later binds show rows at once.
 */
package com.hd88.app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.R
import com.hd88.app.databinding.ItemCategoryBinding
import com.hd88.app.model.MovieCategory

class MovieCategoryAdapter(
    private val onClick: (MovieCategory) -> Unit
) : RecyclerView.Adapter<MovieCategoryAdapter.Holder>() {

    private val items = mutableListOf<MovieCategory>()
    private var animateItems = false

    fun submitList(data: List<MovieCategory>) {
        items.clear()
        items.addAll(data)
        animateItems = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], position)
        // The flag is turned off only after the final row is bound, and it is posted so that rows
        // bound in the same pass still animate.
        if (animateItems && position == itemCount - 1) {
            holder.itemView.post { animateItems = false }
        }
    }

    override fun getItemCount() = items.size

    /**
     * The holder is inner so it can read the adapter's `onClick` and `animateItems`.
     */
    inner class Holder(private val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The press effect is installed once when the holder is created, not on every bind.
            UiHelper.applyCardPressEffect(binding.root)
        }

        fun bind(item: MovieCategory, position: Int) {
            val context = binding.root.context
            val style = CategoryUiHelper.styleFor(item)

            binding.txtTitle.text = item.name
            // Formats `item.count` into the `movies_count` string resource for the row's context.
            binding.txtCount.text = context.getString(R.string.movies_count, item.count)

            // The background is set before its tint so the tint applies to this drawable.
            binding.iconContainer.setBackgroundResource(R.drawable.bg_category_icon)
            // The style holds color resource ids, which are resolved to colors against the row's
            // context.
            binding.iconContainer.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, style.backgroundColorRes)
                )
            binding.imgCategoryIcon.setImageResource(style.iconRes)
            // Tints the icon with the style's color through `ImageViewCompat`.
            ImageViewCompat.setImageTintList(
                binding.imgCategoryIcon,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, style.iconTintRes)
                )
            )

            binding.root.setOnClickListener { onClick(item) }
            UiHelper.animateItemAppear(binding.root, position, animateItems)
        }
    }
}
