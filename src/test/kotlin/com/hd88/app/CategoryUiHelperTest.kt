package com.hd88.app

import com.hd88.app.model.MovieCategory
import com.hd88.app.ui.CategoryUiHelper.sportStyle
import com.hd88.app.ui.CategoryUiHelper.styleFor
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryUiHelperTest {
    @Test
    fun firstMatchingRuleWinsForCategoriesAndSports() {
        assertEquals(R.drawable.ic_cat_play, styleFor(MovieCategory(1, "Netflix Series", 0)).iconRes)
        assertEquals(R.drawable.ic_cat_sparkle, styleFor(MovieCategory(-100, "ดูต่อ", 0)).iconRes)
        assertEquals(R.drawable.ic_sport_f1, sportStyle("f1", "").iconRes)
        assertEquals(R.drawable.ic_sport_f1, sportStyle("other", "Formula E").iconRes)
        assertEquals(R.drawable.ic_sport_tennis, sportStyle("other", "Tennis Wimbledon").iconRes)
        assertEquals(R.drawable.ic_football, sportStyle("", "").iconRes)
    }
}
