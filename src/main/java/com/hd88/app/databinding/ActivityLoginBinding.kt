package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.hd88.app.R

/** View binding for layout activity_login (written by hand: no Gradle generates it here). */
class ActivityLoginBinding private constructor(val root: LinearLayout) {
    val edtUsername = root.findViewById<TextInputEditText>(R.id.edtUsername)!!
    val edtPassword = root.findViewById<TextInputEditText>(R.id.edtPassword)!!
    val txtError = root.findViewById<TextView>(R.id.txtError)!!
    val btnLogin = root.findViewById<MaterialButton>(R.id.btnLogin)!!
    val progress = root.findViewById<ProgressBar>(R.id.progress)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding {
            val view = inflater.inflate(R.layout.activity_login, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityLoginBinding = ActivityLoginBinding(view as LinearLayout)
    }
}
