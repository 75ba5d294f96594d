package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_movie (written by hand: no Gradle generates it here). */
class ItemMovieBinding private constructor(val root: LinearLayout) {
    val imgPoster = root.findViewById<ImageView>(R.id.imgPoster)!!
    val badgeSeries = root.findViewById<TextView>(R.id.badgeSeries)!!
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemMovieBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemMovieBinding {
            val view = inflater.inflate(R.layout.item_movie, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemMovieBinding = ItemMovieBinding(view as LinearLayout)
    }
}
