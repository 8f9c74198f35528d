package com.ixvafen.travel.ui

/**
 * The activity that hosts the travel home: it opens the hub pages behind the home shortcuts
 * ("matches", "requests", "teams") and answers a tap on the home's avatar.
 */
interface TravelHost {
    fun openShortcut(action: String)

    fun notifyOpened()
}
