package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.hd88.app.R

/** View binding for layout activity_series (written by hand: no Gradle generates it here). */
class ActivitySeriesBinding private constructor(val root: LinearLayout) {
    val toolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val progress = root.findViewById<ProgressBar>(R.id.progress)!!
    val txtError = root.findViewById<TextView>(R.id.txtError)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySeriesBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySeriesBinding {
            val view = inflater.inflate(R.layout.activity_series, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivitySeriesBinding = ActivitySeriesBinding(view as LinearLayout)
    }
}
