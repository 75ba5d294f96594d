package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.hd88.app.R

/** View binding for layout activity_update (written by hand: no Gradle generates it here). */
class ActivityUpdateBinding private constructor(val root: LinearLayout) {
    val txtTitle = root.findViewById<TextView>(R.id.txtTitle)!!
    val txtVersion = root.findViewById<TextView>(R.id.txtVersion)!!
    val progressBar = root.findViewById<ProgressBar>(R.id.progressBar)!!
    val txtProgress = root.findViewById<TextView>(R.id.txtProgress)!!
    val btnCancel = root.findViewById<MaterialButton>(R.id.btnCancel)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityUpdateBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityUpdateBinding {
            val view = inflater.inflate(R.layout.activity_update, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityUpdateBinding = ActivityUpdateBinding(view as LinearLayout)
    }
}
