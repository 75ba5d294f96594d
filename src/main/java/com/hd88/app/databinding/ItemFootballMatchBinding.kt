package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_football_match (written by hand: no Gradle generates it here). */
class ItemFootballMatchBinding private constructor(val root: LinearLayout) {
    val leagueIconContainer = root.findViewById<FrameLayout>(R.id.leagueIconContainer)!!
    val imgLeague = root.findViewById<ImageView>(R.id.imgLeague)!!
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!
    val txtMeta = root.findViewById<TextView>(R.id.txtMeta)!!
    val badgeLive = root.findViewById<TextView>(R.id.badgeLive)!!
    val icPlay = root.findViewById<ImageView>(R.id.icPlay)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemFootballMatchBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemFootballMatchBinding {
            val view = inflater.inflate(R.layout.item_football_match, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemFootballMatchBinding = ItemFootballMatchBinding(view as LinearLayout)
    }
}
