/*
 * Describes one song for SongStrip and the sync state it marks; the two composables below draw the
 * warning and launch marks that SongStripTest finds as "!" and "Launch".
 */
package com.welveren.uishared.components

import androidx.compose.runtime.Composable
import com.welveren.uishared.theme.AppTheme

/** One song as [SongStrip] shows it. [colorTag] is an index into `abletonPalette`. */
data class SongStripData(
    val name: String,
    val parentDir: String,
    val colorTag: Int?,
    val warning: String?,
    val variantCount: Int,
    val tempo: Double?,
    val timeSigNum: Int?,
    val timeSigDen: Int?,
    val trackCount: Int?,
    val lengthSeconds: Double?,
    val effortScore: Int?,
    val sync: SongSyncBadge?,
    val lastModifiedRelative: String?,
    val tags: List<String>,
)

/** A song's sync state; the pip's colour comes from SongStrip. */
enum class SongSyncBadge(val glyph: String) {
    /**
     * The glyph is the text the badge shows: SongStripTest finds "=" for Synced and no "=" when
     * sync is null.
     */
    Synced("="),
    Pending("~"),
    Uploading("^"),
    Conflict("x"),
    LocalOnly("-"),
    Unknown("?"),
}

// Placeholder art: plain text glyphs in the current content colour.

@Composable
fun warningGlyph() {
    Text("!", style = AppTheme.typography.bodyEmphasis)
}

@Composable
fun launchGlyph() {
    // SongStripTest clicks this text to reach onLaunch, so changing the word breaks that lookup.
    Text("Launch", style = AppTheme.typography.caption)
}
