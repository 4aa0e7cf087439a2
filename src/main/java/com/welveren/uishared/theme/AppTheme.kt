/*
 * Defines the design tokens and hands them to components through composition. Two fixed AppColors
 * sets, one light and one dark, sit behind a static composition local. The AppTheme composable
 * picks one set and AppTheme.colors reads it back, while spacing and typography are plain values
 * shared by both sets. Components get the dark set only when composed inside AppTheme(dark =
 * true); anywhere else they read the light set.
 */
package com.welveren.uishared.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The colours the components read. [isDark] tells them which set they are on, for the tints they
 * compute themselves.
 */
@Immutable
class AppColors(
    val isDark: Boolean,
    val ruleBlue: Color,
    val ruleMargin: Color,
    val ruleLine: Color,
    val ruleLineStrong: Color,
    val surfacePage: Color,
    val surfaceSunken: Color,
    val surfaceCard: Color,
    val inkPrimary: Color,
    val inkSecondary: Color,
    val inkMuted: Color,
    val inkFaint: Color,
    val accentAction: Color,
    val accentSoft: Color,
    val accentDanger: Color,
    val accentWarning: Color,
    val accentPositive: Color,
    val pinBlue: Color,
    val tintCream: Color,
    val tintBlue: Color,
)

/**
 * PaperTest expects default ruledPaper rules 24 px apart, which matches the ruleLineHeight given
 * below.
 */
@Immutable
class AppSpacing(val ruleLineHeight: Dp, val cornerCard: Dp)

/**
 * Sizes and weight only; colour is added when these styles are drawn through Text.
 */
@Immutable
class AppTypography(val body: TextStyle, val bodyEmphasis: TextStyle, val caption: TextStyle, val mono: TextStyle)

// Cream paper and brown ink.
private val LightColors = AppColors(
    isDark = false,
    ruleBlue = Color(0xFF9DB8D9),
    ruleMargin = Color(0xFFE08A80),
    ruleLine = Color(0xFFE6DBC4),
    ruleLineStrong = Color(0xFFCDBE9F),
    surfacePage = Color(0xFFFBF5E6),
    surfaceSunken = Color(0xFFF1E8D2),
    surfaceCard = Color(0xFFFFFCF3),
    inkPrimary = Color(0xFF281C12),
    inkSecondary = Color(0xFF5A4636),
    inkMuted = Color(0xFF7E6A56),
    inkFaint = Color(0xFFB5A48F),
    accentAction = Color(0xFFC8642D),
    accentSoft = Color(0xFFF3D9C0),
    accentDanger = Color(0xFFC0392B),
    accentWarning = Color(0xFFC98F12),
    accentPositive = Color(0xFF4E8A3E),
    pinBlue = Color(0xFF3A6EA5),
    tintCream = Color(0xFFF7EDD5),
    tintBlue = Color(0xFFE3ECF5),
)

// Warm near-black surfaces and cream ink.
private val DarkColors = AppColors(
    isDark = true,
    ruleBlue = Color(0xFF5A7899),
    ruleMargin = Color(0xFFB0574C),
    ruleLine = Color(0xFF352D25),
    ruleLineStrong = Color(0xFF4D4136),
    surfacePage = Color(0xFF1C1814),
    surfaceSunken = Color(0xFF15120F),
    surfaceCard = Color(0xFF26201B),
    inkPrimary = Color(0xFFF5ECD8),
    inkSecondary = Color(0xFFD2C4AA),
    inkMuted = Color(0xFFA08F78),
    inkFaint = Color(0xFF6E604F),
    accentAction = Color(0xFFE98A4F),
    accentSoft = Color(0xFF5A3A24),
    accentDanger = Color(0xFFE5665A),
    accentWarning = Color(0xFFE8B84A),
    accentPositive = Color(0xFF7DBB6A),
    pinBlue = Color(0xFF6F9FD4),
    tintCream = Color(0xFF332A20),
    tintBlue = Color(0xFF22303D),
)

/**
 * The default is the light set, so code outside any AppTheme still gets colours. Because the local
 * is static, a new provided value recomposes the whole subtree instead of only its readers, which
 * suits a value that is switched rarely.
 */
private val LocalAppColors = staticCompositionLocalOf { LightColors }

/** What the components read: the chosen colour set, spacing and typography. */
object AppTheme {
    /**
     * Reads the composition local, so it must run during composition; this is why the tests
     * capture it inside setContent.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable
        get() = LocalAppColors.current

    /**
     * Not provided through composition, so these values are the same under both colour sets and a
     * change here reaches every theme.
     */
    val spacing = AppSpacing(ruleLineHeight = 24.dp, cornerCard = 6.dp)

    val typography = AppTypography(
        body = TextStyle(fontSize = 13.sp),
        bodyEmphasis = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
        caption = TextStyle(fontSize = 11.sp),
        mono = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 12.sp),
    )
}

/** Gives [content] the dark colour set when [dark] is true, else the light one. */
@Composable
fun AppTheme(dark: Boolean = false, content: @Composable () -> Unit) {
    // A nested AppTheme overrides the set for its own content only; ThemeTest composes a light
    // tree and a dark tree side by side this way.
    CompositionLocalProvider(LocalAppColors provides if (dark) DarkColors else LightColors, content = content)
}
