/*
 * Opens a desktop window that lays out every component on sample data, for checking them by eye.
 * The sidebar's selection is the only state: clicking an item stores its id, which rebuilds the
 * item list so exactly one entry is active. The page column draws ruled paper under an activity
 * bar, a running scan indicator and one strip per song, and the strips' callbacks only print.
 */
package com.welveren.uishared.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.welveren.uishared.components.ActivityBar
import com.welveren.uishared.components.ActivityState
import com.welveren.uishared.components.NotebookSidebar
import com.welveren.uishared.components.PaperPage
import com.welveren.uishared.components.ScanIndicator
import com.welveren.uishared.components.SidebarItem
import com.welveren.uishared.components.SongStrip
import com.welveren.uishared.components.SongStripData
import com.welveren.uishared.components.SongSyncBadge
import com.welveren.uishared.components.ruledPaper
import com.welveren.uishared.theme.AppTheme

/**
 * Three songs that between them cover a complete song; one with a warning, no colour tag, tempo or
 * date, and a sync conflict; and one with no length, sync badge or tags.
 */
private val songs = listOf(
    SongStripData(
        name = "Night Drive", parentDir = "~/Music/Projects/2026", colorTag = 9, warning = null,
        variantCount = 3, tempo = 122.0, timeSigNum = 4, timeSigDen = 4, trackCount = 14,
        lengthSeconds = 245.0, effortScore = 72, sync = SongSyncBadge.Synced,
        lastModifiedRelative = "2h ago", tags = listOf("synthwave", "wip", "vocals", "mix", "draft"),
    ),
    SongStripData(
        name = "Broken Sampler", parentDir = "~/Music/Projects/old", colorTag = null,
        warning = "Missing samples", variantCount = 1, tempo = null, timeSigNum = 7, timeSigDen = 8,
        trackCount = 5, lengthSeconds = 125.9, effortScore = 0, sync = SongSyncBadge.Conflict,
        lastModifiedRelative = null, tags = listOf("sketch"),
    ),
    SongStripData(
        name = "Morning Loop", parentDir = "~/Music/Projects/loops", colorTag = 18, warning = null,
        variantCount = 1, tempo = 90.5, timeSigNum = 3, timeSigDen = 4, trackCount = 3,
        lengthSeconds = null, effortScore = 35, sync = null,
        lastModifiedRelative = "yesterday", tags = emptyList(),
    ),
)

/** Opens a window with every component on sample data; the argument `dark` picks the dark theme. */
fun main(args: Array<String>) = application {
    // Closing the window ends the application.
    Window(::exitApplication, rememberWindowState(width = 1200.dp, height = 640.dp), title = "uishared example") {
        // Any argument equal to "dark" switches the whole window to the dark set.
        AppTheme(dark = "dark" in args) {
            // remember keeps the selected id across recompositions; selection starts at "all".
            var active by remember { mutableStateOf("all") }
            // The list is rebuilt on each recomposition, so the active flags follow the stored id.
            val items = listOf(
                SidebarItem("all", "All songs", active == "all", badge = "3"),
                SidebarItem("recent", "Recent", active == "recent"),
                SidebarItem("warn", "Warnings", active == "warn"),
            )
            Row {
                // onSelect stores only the id; the recomposition that follows moves the active
                // flag.
                NotebookSidebar("Library", items, onSelect = { active = it.id }, statusText = "3 songs")
                PaperPage {
                    Column(
                        Modifier.fillMaxSize().ruledPaper().padding(start = 48.dp, top = 16.dp, end = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The state is fixed, so the bar always shows the Scanning sweep.
                        ActivityBar(ActivityState.Scanning)
                        // Always active, so the label and trail stay on screen.
                        ScanIndicator(active = true, label = "Scanning projects")
                        // Each strip prints the name of the song opened or launched to standard
                        // output.
                        songs.forEach { song ->
                            SongStrip(
                                song,
                                onOpen = { println("open ${song.name}") },
                                onLaunch = { println("launch ${song.name}") },
                            )
                        }
                    }
                }
            }
        }
    }
}
