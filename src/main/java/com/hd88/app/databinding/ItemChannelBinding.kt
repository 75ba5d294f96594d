package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_channel (written by hand: no Gradle generates it here). */
class ItemChannelBinding private constructor(val root: LinearLayout) {
    val imgIcon = root.findViewById<ImageView>(R.id.imgIcon)!!
    val badgeLive = root.findViewById<TextView>(R.id.badgeLive)!!
    val badgeFree = root.findViewById<TextView>(R.id.badgeFree)!!
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemChannelBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemChannelBinding {
            val view = inflater.inflate(R.layout.item_channel, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemChannelBinding = ItemChannelBinding(view as LinearLayout)
    }
}
