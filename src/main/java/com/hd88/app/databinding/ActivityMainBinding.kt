package com.hd88.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.hd88.app.R

/** View binding for layout activity_main (written by hand: no Gradle generates it here). */
class ActivityMainBinding private constructor(val root: LinearLayout) {
    val toolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val btnAccount = root.findViewById<MaterialButton>(R.id.btnAccount)!!
    val viewPager = root.findViewById<ViewPager2>(R.id.viewPager)!!
    val bottomNav = root.findViewById<BottomNavigationView>(R.id.bottomNav)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            val view = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityMainBinding = ActivityMainBinding(view as LinearLayout)
    }
}
