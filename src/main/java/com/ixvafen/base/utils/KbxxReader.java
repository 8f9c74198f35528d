/*
 * Null counts as empty, so isNotEmpty(null) is false and callers need no separate null check.
 */
package com.ixvafen.base.utils;

import java.util.Collection;

/** Null-safe emptiness checks for collections. */
public final class KbxxReader {
    private KbxxReader() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
