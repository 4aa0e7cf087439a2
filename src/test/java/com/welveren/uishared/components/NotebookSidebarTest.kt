/*
 * Checks NotebookSidebar's content, click handling and colours. It renders three items, one active
 * and one with a badge, confirms every text appears, then clicks one and compares what onSelect
 * received. Finally it samples pixels of the title and of the row bounds to check the ink, the
 * active row's fill and its accent rule.
 */
package com.welveren.uishared.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.DpRect
import com.welveren.uishared.theme.AppColors
import com.welveren.uishared.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class NotebookSidebarTest {
    private val items = listOf(
        SidebarItem("all", "All songs", active = false, badge = "12"),
        SidebarItem("recent", "Recent", active = true),
        SidebarItem("warn", "Warnings", active = false),
    )

    @Test
    fun showsItsRowsInInkAndSelectsTheClickedItem() = runComposeUiTest {
        lateinit var colors: AppColors
        // Stays null unless onSelect fires.
        var selected: SidebarItem? = null
        setContent {
            AppTheme {
                colors = AppTheme.colors
                NotebookSidebar("Library", items, onSelect = { selected = it }, statusText = "3 songs")
            }
        }
        listOf("Library", "All songs", "12", "Recent", "Warnings", "3 songs").forEach { onNodeWithText(it).assertExists() }
        onNodeWithText("Warnings").performClick()
        // The callback receives the clicked item, equal to the third entry of the list.
        assertEquals(items[2], selected)

        val root = onRoot().pixels()
        // Returns the pixel dx in from a bound's left edge, or from its right edge, on the bound's
        // vertical middle; bound dp values are used directly as pixel indexes.
        fun DpRect.at(dx: Int, fromRight: Boolean = false) =
            root[if (fromRight) right.value.toInt() - dx else left.value.toInt() + dx, ((top + bottom) / 2).value.toInt()]
        val title = onNodeWithText("Library", useUnmergedTree = true).getBoundsInRoot()
        // The unmerged bounds cover the title text alone, so its most contrasting pixel against
        // the sunken ground is the ink.
        val titleInk = root.strongest(colors.surfaceSunken, title.left.value.toInt() until title.right.value.toInt(), title.top.value.toInt() until title.bottom.value.toInt())
        assertTrue(titleInk.distanceTo(colors.inkPrimary) < 0.1f)
        // The active row: the card colour with the accent rule at its left edge; the others are not.
        val active = onNodeWithText("Recent").getBoundsInRoot()
        // Four pixels in from the right end of the row's merged bounds is clear of the text, so
        // the fill shows exactly.
        assertEquals(colors.surfaceCard, active.at(4, fromRight = true))
        assertTrue(active.at(0).distanceTo(colors.accentAction) < 0.1f)
        // Inactive rows keep some other fill.
        assertTrue(onNodeWithText("Warnings").getBoundsInRoot().at(4, fromRight = true) != colors.surfaceCard)
    }
}
