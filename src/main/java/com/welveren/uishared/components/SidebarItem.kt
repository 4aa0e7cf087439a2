/*
 * Holds one sidebar entry's display data, with optional badge text.
 */
package com.welveren.uishared.components

data class SidebarItem(
    val id: String,
    val label: String,
    val active: Boolean,
    val badge: String? = null,
)
