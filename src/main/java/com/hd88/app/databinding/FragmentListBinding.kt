package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hd88.app.R

/** View binding for layout fragment_list (written by hand: no Gradle generates it here). */
class FragmentListBinding private constructor(val root: FrameLayout) {
    val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
    val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val emptyState = LayoutEmptyStateBinding.bind(root.findViewById<View>(R.id.emptyState)!!)

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentListBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentListBinding {
            val view = inflater.inflate(R.layout.fragment_list, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentListBinding = FragmentListBinding(view as FrameLayout)
    }
}
