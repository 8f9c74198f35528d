/*
 * Holds an ordered endpoint list with an optional preferred entry and per-endpoint backoff, all
 * guarded by the instance lock. Callers take candidates or current, then report succeeded or
 * failed. A success makes the endpoint preferred, clears its backoff and runs the callback outside
 * the lock. A failure blocks the endpoint for 5 s, doubling up to a 60 s cap. Times are in
 * milliseconds from the injected Clock; by default this is a monotonic nanoTime reading.
 */
package com.ixvafen.base.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class KbxxEndpointPool {

    public interface Clock {
        long getAsLong();
    }

    public interface OnSuccess {
        void accept(String endpoint);
    }

    private List<String> endpoints = new ArrayList<>();
    /**
     * Kept either null or a listed endpoint by replace, succeeded and failed.
     */
    private String preferred;
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Long> blockedUntil = new HashMap<>();
    private final Clock clock;
    private final OnSuccess onSuccess;

    public KbxxEndpointPool(OnSuccess onSuccess) {
        this(() -> System.nanoTime() / 1_000_000, onSuccess);
    }

    public KbxxEndpointPool(Clock clock, OnSuccess onSuccess) {
        this.clock = clock;
        this.onSuccess = onSuccess;
    }

    private long blockedUntil(String endpoint) {
        return blockedUntil.containsKey(endpoint) ? blockedUntil.get(endpoint) : 0L;
    }

    /**
     * Duplicates collapse to their first occurrence. Endpoints that stay keep their backoff, and
     * state for dropped ones is discarded.
     */
    public synchronized void replace(List<String> discovered, String saved) {
        endpoints = new ArrayList<>(new LinkedHashSet<>(discovered));
        if (!endpoints.contains(preferred)) preferred = endpoints.contains(saved) ? saved : null;
        failures.keySet().retainAll(endpoints);
        blockedUntil.keySet().retainAll(endpoints);
    }

    public synchronized List<String> candidates() {
        List<String> result = new ArrayList<>();
        for (String endpoint : endpoints) {
            if (blockedUntil(endpoint) <= clock.getAsLong()) result.add(endpoint);
        }
        // A null or currently blocked preferred is not in result, so remove returns false and
        // nothing is promoted.
        if (result.remove(preferred)) result.add(0, preferred);
        return result;
    }

    public synchronized String current() {
        List<String> result = candidates();
        return result.isEmpty() ? null : result.get(0);
    }

    public void succeeded(String endpoint) {
        synchronized (this) {
            // An unlisted endpoint is ignored and the callback does not run.
            if (!endpoints.contains(endpoint)) return;
            preferred = endpoint;
            failures.remove(endpoint);
            blockedUntil.remove(endpoint);
        }
        onSuccess.accept(endpoint);
    }

    public synchronized void failed(String endpoint) {
        // 只有最近一次退避周期已经结束，才允许再次累加失败。
        if (!endpoints.contains(endpoint) || blockedUntil(endpoint) > clock.getAsLong()) return;
        int next = Math.min((failures.containsKey(endpoint) ? failures.get(endpoint) : 0) + 1, 5);
        failures.put(endpoint, next);
        // The delay is 5 s shifted by the failure count minus one: 5, 10, 20, 40, then 80 s capped
        // to 60 s.
        blockedUntil.put(endpoint, clock.getAsLong() + Math.min(5_000L << (next - 1), 60_000L));
        if (Objects.equals(preferred, endpoint)) preferred = null;
    }

    /**
     * Returns the shortest remaining block, capped at 30 s. The result is 0 if any endpoint is
     * free, and 30 s for an empty pool.
     */
    public synchronized long retryAfterMs() {
        long retryAfter = 30_000L;
        for (String endpoint : endpoints) {
            retryAfter = Math.min(retryAfter, Math.max(0L, blockedUntil(endpoint) - clock.getAsLong()));
        }
        return retryAfter;
    }

    public synchronized List<String> all() {
        return new ArrayList<>(endpoints);
    }
}
