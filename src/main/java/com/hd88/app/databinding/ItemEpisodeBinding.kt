package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_episode (written by hand: no Gradle generates it here). */
class ItemEpisodeBinding private constructor(val root: LinearLayout) {
    val txtEpisode = root.findViewById<TextView>(R.id.txtEpisode)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemEpisodeBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemEpisodeBinding {
            val view = inflater.inflate(R.layout.item_episode, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemEpisodeBinding = ItemEpisodeBinding(view as LinearLayout)
    }
}
