/*
 * Static helpers read one named column of a cursor's current row, falling back to a default
 * instead of throwing, and build SQL placeholder lists.
 */
package com.ixvafen.kongbai.db;

import android.database.Cursor;

public class KbxxCursor {

    public static String readString(Cursor cursor, String columnName) {
        try {
            return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException ignored) {
            return "";
        }
    }

    public static int readInt(Cursor cursor, String columnName) {
        try {
            return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException ignored) {
            return 0;
        }
    }

    public static long readLong(Cursor cursor, String columnName) {
        try {
            return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException ignored) {
            return 0L;
        }
    }

    public static byte[] readBlob(Cursor cursor, String columnName) {
        try {
            return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Reads the value as an int and narrows it, so only the low 8 bits survive: 300 becomes 44.
     */
    public static byte readByte(Cursor cursor, String columnName) {
        try {
            return (byte) cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException ignored) {
            return 0;
        }
    }

    /**
     * A missing column and SQL NULL both give -1, because getColumnIndex returns -1 rather than
     * throwing.
     */
    public static int readChannelStatus(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0 && !cursor.isNull(index)) {
            return cursor.getInt(index);
        }
        return -1;
    }

    /**
     * Example: 3 gives "?, ?, ?"; zero or a negative count gives an empty string.
     */
    public static String getPlaceholders(int count){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i<count; i++){
            if(i != 0){
                sb.append(", ");
            }
            sb.append("?");
        }
        return sb.toString();
    }
}
