/*
 * Turns the gap between two timestamps in seconds into a coarse display unit and a truncated
 * count.
 */
package com.ixvafen.travel.ui

object CommunityTime {
    enum class Unit { UNKNOWN, NOW, MINUTES, HOURS, DAYS, DATE }
    data class TimeLabel(val unit: Unit, val count: Int = 0) {
        override fun toString(): String = "Label(unit=$unit, count=$count)"
    }

    fun formatAge(createdAt: Long, now: Long): TimeLabel {
        // Timestamps outside 1..253_402_300_799 give UNKNOWN.
        if (createdAt !in 1..253_402_300_799L) return TimeLabel(Unit.UNKNOWN)
        val difference = now - createdAt
        return when {
            // A future timestamp, or a now at or past the upper bound, falls back to DATE.
            createdAt > now || now >= 253_402_300_800L -> TimeLabel(Unit.DATE)
            difference < 60 -> TimeLabel(Unit.NOW)
            // Counts truncate, so a 150-second difference gives MINUTES with a count of 2.
            difference < 3_600 -> TimeLabel(Unit.MINUTES, (difference / 60).toInt())
            difference < 86_400 -> TimeLabel(Unit.HOURS, (difference / 3_600).toInt())
            difference < 604_800 -> TimeLabel(Unit.DAYS, (difference / 86_400).toInt())
            else -> TimeLabel(Unit.DATE)
        }
    }
}
