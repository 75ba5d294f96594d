package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.hd88.app.R

/** View binding for layout activity_splash (written by hand: no Gradle generates it here). */
class ActivitySplashBinding private constructor(val root: LinearLayout) {
    val splashContent = root.findViewById<LinearLayout>(R.id.splashContent)!!
    val progress = root.findViewById<ProgressBar>(R.id.progress)!!
    val txtStatus = root.findViewById<TextView>(R.id.txtStatus)!!
    val btnRetry = root.findViewById<MaterialButton>(R.id.btnRetry)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySplashBinding {
            val view = inflater.inflate(R.layout.activity_splash, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivitySplashBinding = ActivitySplashBinding(view as LinearLayout)
    }
}
