package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.hd88.app.R

/** View binding for layout activity_movie_list (written by hand: no Gradle generates it here). */
class ActivityMovieListBinding private constructor(val root: LinearLayout) {
    val toolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
    val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMovieListBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMovieListBinding {
            val view = inflater.inflate(R.layout.activity_movie_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityMovieListBinding = ActivityMovieListBinding(view as LinearLayout)
    }
}
