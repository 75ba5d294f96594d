package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import com.hd88.app.R

/** View binding for layout activity_player (written by hand: no Gradle generates it here). */
class ActivityPlayerBinding private constructor(val root: FrameLayout) {
    val playerView = root.findViewById<PlayerView>(R.id.playerView)!!
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!
    val progress = root.findViewById<ProgressBar>(R.id.progress)!!
    val txtError = root.findViewById<TextView>(R.id.txtError)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPlayerBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPlayerBinding {
            val view = inflater.inflate(R.layout.activity_player, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityPlayerBinding = ActivityPlayerBinding(view as FrameLayout)
    }
}
