package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hd88.app.R

/** View binding for layout layout_empty_state (written by hand: no Gradle generates it here). */
class LayoutEmptyStateBinding private constructor(val root: LinearLayout) {
    val txtEmptyTitle = root.findViewById<TextView>(R.id.txtEmptyTitle)!!

    companion object {
        fun inflate(inflater: LayoutInflater): LayoutEmptyStateBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutEmptyStateBinding {
            val view = inflater.inflate(R.layout.layout_empty_state, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): LayoutEmptyStateBinding = LayoutEmptyStateBinding(view as LinearLayout)
    }
}
