/*
 * Provides stateless helpers that give screens the same look and motion: swipe-refresh colors,
 * RecyclerView defaults with shorter item animations, a press-to-shrink touch effect, a staggered
 * appear animation for list rows, a fade-in, and a ViewPager2 page transformer. State is kept on
 * the views themselves, as a view tag and as running view animations, not in the object.
 */
package com.hd88.app.ui

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.hd88.app.R
import android.view.animation.DecelerateInterpolator

object UiHelper {

    /**
     * Rows at positions above this value skip the appear animation. Position 20 itself still
     * animates.
     */
    private const val APPEAR_MAX_ITEMS = 20
    private const val APPEAR_BASE_DELAY_MS = 30L
    private const val APPEAR_DURATION_MS = 220L

    fun setupSwipeRefresh(swipeRefresh: SwipeRefreshLayout) {
        swipeRefresh.setColorSchemeResources(R.color.accent, R.color.primary_light)
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.surface)
    }

    fun setupRecyclerView(recyclerView: RecyclerView) {
        // Declares that adapter content changes do not change the RecyclerView's own size, so it
        // can skip re-measuring itself.
        recyclerView.setHasFixedSize(true)
        // Durations are in milliseconds.
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 180
            removeDuration = 180
            moveDuration = 180
            changeDuration = 120
        }
        recyclerView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
    }

    fun applyCardPressEffect(view: View) {
        // Tag marks views that already have the press listener installed
        if (view.getTag(R.id.tag_card_press) == true) return
        view.setTag(R.id.tag_card_press, true)
        // Returning false leaves the touch unconsumed, so the view's click listener still fires.
        view.setOnTouchListener { touchedView, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> touchedView.animate()
                    .scaleX(0.97f)
                    .scaleY(0.97f)
                    .setDuration(70)
                    .start()
                // Cancel is handled like up so a card does not stay shrunk when the gesture is
                // taken away.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> touchedView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(110)
                    .start()
            }
            false
        }
    }

    fun animateItemAppear(view: View, position: Int, enabled: Boolean) {
        // Stops any animation left from an earlier bind of this reused view before its state is
        // reset.
        view.animate().cancel()
        if (!enabled || position > APPEAR_MAX_ITEMS) {
            view.alpha = 1f
            view.translationY = 0f
            return
        }

        view.alpha = 0f
        // The row starts 10 px below its place and slides up while fading in.
        view.translationY = 10f
        // The delay is capped at 12 steps. Position 5 waits 150 ms, and positions 12 to 20 wait
        // 360 ms.
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(APPEAR_DURATION_MS)
            .setStartDelay(position.coerceAtMost(12) * APPEAR_BASE_DELAY_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun fadeIn(view: View, delayMs: Long = 0L) {
        // Alpha is reset first so the fade always runs from invisible, even if the view was
        // already shown.
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .setStartDelay(delayMs)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun setupViewPagerTransition(viewPager: ViewPager2) {
        viewPager.setPageTransformer { page, position ->
            val absPosition = Math.abs(position)
            // Pages fade as they move off-center. Position 0 keeps alpha 1, and a page one full
            // width away has 0.88.
            page.alpha = 1f - (absPosition * 0.12f)
            // Shifts pages slightly against their offset. A 1000 px page at position 0.5 moves by
            // -30 px.
            page.translationX = -position * page.width * 0.06f
        }
    }
}
