package com.ixvafen.shell

internal object StartupWaitState {

    enum class Phase {
        WAITING,
        READY,
        FAILED,
        TIMED_OUT
    }

    /**
     * Priority is ready, then error, then timeout. A ready API wins even if an error was recorded.
     * 30000 ms is 30 s.
     */
    fun resolvePhase(
        apiReady: Boolean,
        error: String,
        elapsedMs: Long
    ): Phase {
        if (apiReady) {
            return Phase.READY
        }
        if (error.isNotEmpty()) {
            return Phase.FAILED
        }
        if (elapsedMs >= 30000L) {
            return Phase.TIMED_OUT
        }
        return Phase.WAITING
    }
}
