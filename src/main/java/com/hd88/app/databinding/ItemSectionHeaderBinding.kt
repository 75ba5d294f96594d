package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout item_section_header (written by hand: no Gradle generates it here). */
class ItemSectionHeaderBinding private constructor(val root: LinearLayout) {
    val txtSectionTitle = root.findViewById<TextView>(R.id.txtSectionTitle)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ItemSectionHeaderBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSectionHeaderBinding {
            val view = inflater.inflate(R.layout.item_section_header, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ItemSectionHeaderBinding = ItemSectionHeaderBinding(view as LinearLayout)
    }
}
