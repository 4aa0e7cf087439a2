/*
 * Lists the states ActivityBar draws; Idle shows only its base fill.
 */
package com.welveren.uishared.components

enum class ActivityState {
    Idle,
    Scanning,
    Syncing,
}
