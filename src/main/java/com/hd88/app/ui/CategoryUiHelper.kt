/*
 * Picks a tile style by matching keywords in a movie category's name or a sport's type and league.
 * Each `when` returns on its first true branch, so branch order decides which style wins when a
 * name matches several keywords. Any name with no match falls back to a default style.
 */
package com.hd88.app.ui

import com.hd88.app.R
import com.hd88.app.model.MovieCategory

object CategoryUiHelper {
    fun styleFor(category: MovieCategory): CategoryStyle {
        // Lowercasing makes the Latin keywords case-insensitive; Thai text has no case and is
        // matched exactly.
        val name = category.name.lowercase()
        return when {
            // Id -100 gets this style whatever its name, and this branch comes before all others.
            name.contains("ใหม่") || category.id == -100L ->
                CategoryStyle(R.drawable.ic_cat_sparkle, R.color.cat_bg_new, R.color.cat_fg_new)
            // Order matters: "Netflix 4K" has both keywords, but it gets the Netflix style because
            // this branch is checked before the 4K one.
            name.contains("netflix") ->
                CategoryStyle(R.drawable.ic_cat_play, R.color.cat_bg_netflix, R.color.cat_fg_netflix)
            name.contains("4k") || name.contains("ultra") ->
                CategoryStyle(R.drawable.ic_cat_hd, R.color.cat_bg_4k, R.color.cat_fg_4k)
            name.contains("การ์ตู") || name.contains("cartoon") || name.contains("anime") ->
                CategoryStyle(R.drawable.ic_cat_cartoon, R.color.cat_bg_cartoon, R.color.cat_fg_cartoon)
            // A name with both cartoon and series keywords gets the cartoon style, because that
            // branch is checked first.
            name.contains("ซีรี่") || name.contains("series") ->
                CategoryStyle(R.drawable.ic_cat_series, R.color.cat_bg_series, R.color.cat_fg_series)
            name.contains("ไทย") ->
                CategoryStyle(R.drawable.ic_cat_thai, R.color.cat_bg_thai, R.color.cat_fg_thai)
            name.contains("ฝรั่ง") || name.contains("western") || name.contains("english") ->
                CategoryStyle(R.drawable.ic_cat_globe, R.color.cat_bg_foreign, R.color.cat_fg_foreign)
            name.contains("อินเดีย") || name.contains("india") ->
                CategoryStyle(R.drawable.ic_cat_india, R.color.cat_bg_india, R.color.cat_fg_india)
            name.contains("จีน") || name.contains("chinese") ->
                CategoryStyle(R.drawable.ic_cat_china, R.color.cat_bg_china, R.color.cat_fg_china)
            name.contains("เกาหลี") || name.contains("korean") ->
                CategoryStyle(R.drawable.ic_cat_korea, R.color.cat_bg_korea, R.color.cat_fg_korea)
            name.contains("ญี่ปุ่น") || name.contains("japan") ->
                CategoryStyle(R.drawable.ic_cat_japan, R.color.cat_bg_japan, R.color.cat_fg_japan)
            else ->
                CategoryStyle(R.drawable.ic_cat_movie, R.color.cat_bg_default, R.color.cat_fg_default)
        }
    }

    /** สไตล์หมวดการแข่งขัน (f1 / tennis / volleyball / badminton / other / football) */
    fun sportStyle(sportType: String, leagueName: String): CategoryStyle {
        // Joining type and league with a space lets one substring check cover both fields. For
        // example, type "football" with league "Wimbledon Final" becomes "football wimbledon
        // final", which selects tennis.
        val key = "$sportType $leagueName".lowercase()
        return when {
            // `sportType` is compared exactly and is not lowercased, so "F1" only matches here if
            // the league text contains "formula".
            sportType == "f1" || key.contains("formula") ->
                CategoryStyle(R.drawable.ic_sport_f1, R.color.sport_bg_f1, R.color.sport_fg_f1)
            key.contains("tennis") || key.contains("wimbledon") ->
                CategoryStyle(R.drawable.ic_sport_tennis, R.color.sport_bg_tennis, R.color.sport_fg_tennis)
            key.contains("vnl") || key.contains("volley") || key.contains("avc") ->
                CategoryStyle(R.drawable.ic_sport_volleyball, R.color.sport_bg_volley, R.color.sport_fg_volley)
            key.contains("badminton") ->
                CategoryStyle(R.drawable.ic_sport_badminton, R.color.sport_bg_badminton, R.color.sport_fg_badminton)
            // Only reached when no keyword matched, so an "other" type whose league contains
            // "volley" still gets the volleyball style.
            sportType == "other" ->
                CategoryStyle(R.drawable.ic_sport_other, R.color.sport_bg_other, R.color.sport_fg_other)
            else ->
                CategoryStyle(R.drawable.ic_football, R.color.sport_bg_football, R.color.sport_fg_football)
        }
    }
}
