package com.ixvafen.travel.ui

import kotlin.math.abs

/** Reads a drag on the match deck: horizontal once past the slop, a choice once past a quarter of the width. */
internal object SwipeDetector {
    fun isHorizontalDrag(dx: Float, dy: Float, slop: Float): Boolean = abs(dx) > slop && abs(dx) > abs(dy)

    /** 1 for a swipe right, -1 for a swipe left, 0 for a drag too short to choose. */
    fun direction(dx: Float, dy: Float, width: Int): Int = when {
        abs(dx) < width / 4f || abs(dx) < abs(dy) -> 0
        dx > 0 -> 1
        else -> -1
    }
}
