/*
 * Static logging front end. The debug, info, warn and error overloads each pass a numeric priority
 * and a one-letter level to printLog on the shared instance. printLog hands the entry to
 * Diagnostics.writeLog and then prints a redacted copy to logcat. The $default variants take a bit
 * mask, and setting bit 4 drops the throwable, so error$default(t, m, ex, 4, null) logs without a
 * stack trace.
 */
package com.ixvafen.base.diagnostics;

import android.util.Log;

public final class DiagnosticsLogger {
   public static final DiagnosticsLogger instance = new DiagnosticsLogger();

   public static int error$default(String tag, String message, Throwable throwable, int mask, Object unused) {
      return error(tag, message, (mask & 4) != 0 ? null : throwable);
   }

   public static int debug(String tag, String message) {
      return debug(tag, message, null);
   }

   public static int info(String tag, String message) {
      return info(tag, message, null);
   }

   public static int error(String tag, String message) {
      return error(tag, message, null);
   }

   public static final int debug(String tag, String message, Throwable throwable) {
      // Priority 3 is Log.DEBUG; the 4, 5 and 6 used below are Log.INFO, WARN and ERROR.
      return instance.printLog(3, "D", tag, message, throwable);
   }

   public static int debug$default(String tag, String message, Throwable throwable, int mask, Object unused) {
      return debug(tag, message, (mask & 4) != 0 ? null : throwable);
   }

   public static final int info(String tag, String message, Throwable throwable) {
      return instance.printLog(4, "I", tag, message, throwable);
   }

   public static int info$default(String tag, String message, Throwable throwable, int mask, Object unused) {
      return info(tag, message, (mask & 4) != 0 ? null : throwable);
   }

   public static final int warn(String tag, String message, Throwable throwable) {
      return instance.printLog(5, "W", tag, message, throwable);
   }

   public static final int error(String tag, String message, Throwable throwable) {
      return instance.printLog(6, "E", tag, message, throwable);
   }

   // Records the entry, then prints it redacted to logcat; yields 0 if printing fails.
   public final int printLog(int level, String levelTag, String tag, String message, Throwable throwable) {
      // This call sits outside the try, so a failure in writeLog reaches the caller instead of
      // yielding 0. It receives the unredacted message and the raw throwable.
      Diagnostics.writeLog(levelTag, tag == null ? "" : tag, message, throwable);
      int result;
      try {
         if (message == null) {
            message = "";
         }
         // The stack trace is joined to the message before redaction, so both pass through the
         // redactor together.
         String stackTrace = throwable == null ? "" : "\n" + Log.getStackTraceString(throwable);
         String redactedMessage = SensitiveDataRedactor.redact(message + stackTrace);
         // The tag is redacted as well, and the result is the value Log.println returns.
         result = Log.println(level, SensitiveDataRedactor.redact(tag == null ? "" : tag), redactedMessage);
      } catch (Throwable failure) {
         result = 0;
      }
      return result;
   }
}
