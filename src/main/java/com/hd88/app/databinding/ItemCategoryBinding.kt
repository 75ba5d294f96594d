package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_category (written by hand: no Gradle generates it here). */
class ItemCategoryBinding private constructor(val root: LinearLayout) {
    val iconContainer = root.findViewById<FrameLayout>(R.id.iconContainer)!!
    val imgCategoryIcon = root.findViewById<ImageView>(R.id.imgCategoryIcon)!!
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!
    val txtCount = root.findViewById<TextView>(R.id.txtCount)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemCategoryBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemCategoryBinding {
            val view = inflater.inflate(R.layout.item_category, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemCategoryBinding = ItemCategoryBinding(view as LinearLayout)
    }
}
