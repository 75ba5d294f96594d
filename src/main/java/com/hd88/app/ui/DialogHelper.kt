/*
 * Each call returns a new builder with the app's dialog theme overlay; callers add content and
 * show it themselves.
 */
package com.hd88.app.ui

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.hd88.app.R

/**
 * สร้าง [MaterialAlertDialogBuilder] ด้วยธีมไดอะล็อกของแอป
 */
object DialogHelper {

    fun alert(context: Context): MaterialAlertDialogBuilder {
        return MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_HD88_AlertDialog)
    }
}
