/*
 * Renders one song as a clickable card: a full-width primary row with colour stripe, name,
 * optional version pill, width-dependent stat columns, sync pip, date and optional launch button,
 * above a second row with the parent directory and up to three tag chips. SongStrip reads theme
 * colours once, then measures its own width with BoxWithConstraints and derives which stats and
 * how many tags fit before laying out the children. The private helpers Stat, SyncPip,
 * VersionPill, TagChip and LaunchIcon each draw one piece from values handed down by SongStrip.
 * fmtSeconds and fmtTimeSig turn nullable numbers into the strings shown in the stat columns,
 * using a dash when data is missing.
 */
package com.welveren.uishared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welveren.uishared.theme.AppTheme
import com.welveren.uishared.theme.abletonPalette

/**
 * Horizontal row for one song. First line (left to right):
 *
 *   color stripe · name (+ warning) · version pill
 *   · stats (bpm / meter / tracks / length / effort)
 *   · sync pip · last-modified date · launch icon
 *
 * Second line: parent dir and tag chips. Stats drop out as the row narrows.
 */
@Composable
fun SongStrip(
    data: SongStripData,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
    onLaunch: (() -> Unit)? = null,
) {
    val c = AppTheme.colors
    val spacing = AppTheme.spacing
    // One shape instance is shared by the stack shadow, the card clip and the card border so their
    // rounded corners line up exactly.
    val shape = RoundedCornerShape(spacing.cornerCard)
    // When colorTag is null, or the palette lookup yields null, the stripe falls back to
    // ruleLineStrong.
    val colorTagColor = data.colorTag?.let { abletonPalette[it] } ?: c.ruleLineStrong
    val isStackHead = data.variantCount > 1
    // A warning tints the card outline with accentDanger at 40% alpha instead of the plain rule
    // colour; the glyph next to the name uses accentWarning.
    val borderColor = if (data.warning != null) c.accentDanger.copy(alpha = 0.4f) else c.ruleLine

    Box(modifier.fillMaxWidth()) {
        // The shadow box is emitted before the Column, so it draws underneath; matchParentSize
        // gives it the card's size and the 3dp offset leaves only its bottom-right edge showing.
        if (isStackHead) {
            // Fanned-stack shadow behind the row.
            Box(
                Modifier
                    .matchParentSize()
                    .offset(3.dp, 3.dp)
                    .clip(shape)
                    .background(c.surfaceSunken)
                    .border(1.dp, c.ruleLine, shape),
            )
        }
        // With indication set to null the whole card opens on click without any ripple or press
        // highlight.
        val interaction = remember { MutableInteractionSource() }
        Column(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(c.surfaceCard)
                .border(1.dp, borderColor, shape)
                .clickable(interactionSource = interaction, indication = null, onClick = onOpen)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Stat-column visibility depends on the card width, read via
            // BoxWithConstraints.
            BoxWithConstraints(Modifier.fillMaxWidth()) {
                // Thresholds are checked against the card's inner width, after the 12dp horizontal
                // padding. Example: at 700dp bpm and tracks show, meter and length are hidden and
                // tagMax is 2; at 900dp every stat shows and tagMax is 3. Below 520dp only effort
                // remains.
                val w = maxWidth
                val showLen = w >= 880.dp
                val showMeter = w >= 760.dp
                val showTracks = w >= 640.dp
                val showBpm = w >= 520.dp
                val tagMax = if (w >= 760.dp) 3 else 2
                // Two rows: primary row, then parent dir and tags.
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // Color stripe
                        Box(
                            Modifier
                                .width(6.dp)
                                .height(28.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(colorTagColor),
                        )
                // Name (+ warning), followed by the version pill.
                Row(
                    Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Inside the weighted Row the name uses weight(1f, fill = false), so it
                    // shrinks and ellipsizes to leave room for the warning glyph but does not
                    // stretch when short.
                    ProvideContentColor(c.inkPrimary) {
                        Text(
                            text = data.name,
                            style = AppTheme.typography.bodyEmphasis,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                    }
                    if (data.warning != null) {
                        ProvideContentColor(c.accentWarning) {
                            warningGlyph()
                        }
                    }
                }
                // Uses the same variantCount > 1 test as the stack shadow, so the pill and the
                // fanned shadow always appear together.
                if (data.variantCount > 1) {
                    VersionPill(count = data.variantCount)
                }
                // Stats cluster; which columns show depends on the width.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // toInt truncates toward zero, so a tempo of 127.9 shows as "127"; a null
                    // tempo shows a dash.
                    if (showBpm) Stat("bpm", data.tempo?.toInt()?.toString() ?: "—", width = 36.dp)
                    if (showMeter) Stat("meter", fmtTimeSig(data.timeSigNum, data.timeSigDen), width = 36.dp)
                    if (showTracks) Stat("tracks", data.trackCount?.toString() ?: "—", width = 38.dp)
                    if (showLen) Stat("length", fmtSeconds(data.lengthSeconds), width = 42.dp)
                    // Effort score: accent colour when ≥ 60, faint when
                    // missing or zero.
                    val effort = data.effortScore
                    // Effort is not width-gated and always shows. Example: 75 gives accent
                    // styling, 0 shows "0" in the faint colour, and null shows a dash, also faint;
                    // null counts as 0 for the accent test, so it is never accented.
                    Stat(
                        label = "effort",
                        value = effort?.toString() ?: "—",
                        width = 36.dp,
                        accent = (effort ?: 0) >= 60,
                        empty = effort == null || effort == 0,
                    )
                }
                // This 4dp spacer adds to the row's 14dp spacing, giving a wider gap before the
                // sync pip and date.
                Spacer(Modifier.width(4.dp))
                if (data.sync != null) SyncPip(data.sync)
                // Date column with a minimum width.
                val dateText = data.lastModifiedRelative ?: "—"
                // requiredWidthIn keeps the date box at least 64dp even when the parent offers
                // less, so short dates still line up as a column across rows.
                Box(Modifier.requiredWidthIn(min = 64.dp)) {
                    ProvideContentColor(c.inkMuted) {
                        Text(
                            dateText,
                            style = AppTheme.typography.mono.copy(fontSize = 11.sp),
                        )
                    }
                }
                // The launch button has its own clickable, which takes the press, so a click on it
                // runs onLaunch and not the card's onOpen.
                if (onLaunch != null) LaunchIcon(onLaunch)
                    }
                    // Second line — parent dir, then tag chips.
                    Row(
                        Modifier.padding(start = 20.dp).fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The parent directory takes all leftover width and ellipsizes, which
                        // pushes the tag chips to the right edge.
                        ProvideContentColor(c.inkMuted) {
                            Text(
                                data.parentDir,
                                style = AppTheme.typography.mono.copy(fontSize = 11.sp),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f),
                            )
                        }
                        if (data.tags.isNotEmpty()) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Example: with five tags and tagMax 3, three chips render,
                                // followed by the caption "+2".
                                for (tag in data.tags.take(tagMax)) {
                                    TagChip(tag)
                                }
                                if (data.tags.size > tagMax) {
                                    ProvideContentColor(c.inkMuted) {
                                        Text(
                                            "+${data.tags.size - tagMax}",
                                            style = AppTheme.typography.caption,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one stat column: a small muted label above a 12sp mono value, with widthIn giving a
 * minimum width so columns stay aligned between rows while longer values can still grow.
 */
@Composable
private fun Stat(label: String, value: String, width: Dp, accent: Boolean = false, empty: Boolean = false) {
    val c = AppTheme.colors
    Column(
        Modifier.widthIn(min = width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProvideContentColor(c.inkMuted) {
            Text(label, style = AppTheme.typography.mono.copy(fontSize = 9.sp, letterSpacing = 0.5.sp))
        }
        // Order matters: empty is checked before accent, so a missing value is faint even if
        // accent were also set.
        ProvideContentColor(
            when {
                empty -> c.inkFaint
                accent -> c.accentAction
                else -> c.inkSecondary
            },
        ) {
            Text(
                value,
                style = AppTheme.typography.mono.copy(
                    fontSize = 12.sp,
                    fontWeight = if (accent) FontWeight.SemiBold else FontWeight.Normal,
                ),
            )
        }
    }
}

/**
 * Draws the badge's own glyph, tinted by sync state, with 4dp of padding on each side.
 */
@Composable
private fun SyncPip(badge: SongSyncBadge) {
    val c = AppTheme.colors
    val tint = when (badge) {
        SongSyncBadge.Synced -> c.accentPositive
        // Pending and Uploading share the same blue, and LocalOnly and Unknown share inkFaint, so
        // each pair is told apart only by its glyph.
        SongSyncBadge.Pending, SongSyncBadge.Uploading -> c.pinBlue
        SongSyncBadge.Conflict -> c.accentWarning
        SongSyncBadge.LocalOnly -> c.inkFaint
        SongSyncBadge.Unknown -> c.inkFaint
    }
    Box(Modifier.padding(horizontal = 4.dp)) {
        ProvideContentColor(tint) {
            Text(
                badge.glyph,
                style = AppTheme.typography.mono.copy(fontSize = 13.sp),
            )
        }
    }
}

/**
 * Shows the variant count as "v" plus the number, for example "v3"; a 50 percent corner radius
 * rounds the short sides fully into a pill.
 */
@Composable
private fun VersionPill(count: Int) {
    val c = AppTheme.colors
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(c.tintCream)
            .border(1.dp, c.ruleLine, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        ProvideContentColor(c.inkSecondary) {
            Text("v$count", style = AppTheme.typography.mono.copy(fontSize = 11.sp))
        }
    }
}

/**
 * Draws one tag as a blue-tinted pill with a 10sp mono label and a border in ruleLine.
 */
@Composable
private fun TagChip(label: String) {
    val c = AppTheme.colors
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(c.tintBlue)
            .border(1.dp, c.ruleLine, RoundedCornerShape(50))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    ) {
        ProvideContentColor(c.inkSecondary) {
            Text(label, style = AppTheme.typography.mono.copy(fontSize = 10.sp))
        }
    }
}

/**
 * Keeps its own interaction source, separate from the card's, so hover tracking applies only to
 * this icon and switches its background between tintBlue and transparent.
 */
@Composable
private fun LaunchIcon(onLaunch: () -> Unit) {
    val c = AppTheme.colors
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    Box(
        Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(if (hovered) c.tintBlue else Color.Transparent)
            .clickable(interactionSource = interaction, indication = null, onClick = onLaunch)
            .padding(horizontal = 6.dp, vertical = 4.dp),
    ) {
        ProvideContentColor(c.inkSecondary) {
            launchGlyph()
        }
    }
}

/**
 * Drops the fractional seconds and never rolls into hours. Example: 125.7 becomes 125 seconds,
 * then 2 minutes and 5 seconds, printed as "2:05"; 3725 prints as "62:05".
 */
private fun fmtSeconds(sec: Double?): String {
    if (sec == null) return "—"
    val total = sec.toInt()
    val m = total / 60
    val s = total % 60
    return "$m:${s.toString().padStart(2, '0')}"
}

/**
 * Either part missing yields a dash; otherwise, for example, 6 and 8 print as "6/8".
 */
private fun fmtTimeSig(num: Int?, den: Int?): String {
    if (num == null || den == null) return "—"
    return "$num/$den"
}
