/*
 * Deduplicates registrations keyed by a list of string parts: begin issues a ticket only when that
 * key is neither running nor already succeeded. complete frees the key or records it as succeeded,
 * and reset starts a new generation that makes every outstanding ticket stale.
 */
package com.ixvafen.push.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushRegistrationGate {
    public static final class Ticket {
        final List<String> key;
        final long generation;

        public Ticket(List<String> key, long generation) {
            this.key = key;
            this.generation = generation;
        }
    }

    private final Map<List<String>, Ticket> running = new HashMap<>();
    private final Set<List<String>> succeeded = new HashSet<>();
    private long generation;

    public synchronized Ticket begin(String... parts) {
        List<String> key = Collections.unmodifiableList(
                new ArrayList<>(Arrays.asList(parts)));
        // E.g. a second begin with the same parts returns null while the first runs; after
        // complete(t, false) it works again, but after complete(t, true) it stays null until
        // reset.
        if (running.containsKey(key) || succeeded.contains(key)) return null;
        Ticket ticket = new Ticket(key, generation);
        running.put(key, ticket);
        return ticket;
    }

    public synchronized void complete(Ticket ticket, boolean success) {
        if (!current(ticket)) return;
        running.remove(ticket.key);
        if (success) succeeded.add(ticket.key);
    }

    public synchronized boolean current(Ticket ticket) {
        return ticket.generation == generation && running.get(ticket.key) == ticket;
    }

    public synchronized void reset() {
        ++generation;
        running.clear();
        succeeded.clear();
    }
}
