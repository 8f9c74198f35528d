/*
 * A process-wide logger reached through getInstance, whose level methods all funnel into log with
 * the static debug flag as the logcat switch. log prefixes the calling file and line found by
 * walking the stack, appends any stack trace, redacts tag and message, writes to Diagnostics while
 * file logging is on, and prints to logcat in chunks only when debug is true. initCrashHandler
 * puts a crash writer in front of whatever default uncaught exception handler was installed before
 * it.
 */
package com.ixvafen.base.utils;

import android.util.Log;

import com.ixvafen.base.diagnostics.Diagnostics;
import com.ixvafen.base.diagnostics.SensitiveDataRedactor;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description
 * 日志工具类,没有集成打印框架
 */
public class KbxxLoggerUtils {

  /**
   * Prefix of every tag; log joins a caller tag with a space, so tag "Net" becomes
   * "KbxxLoggerV1.4.0 Net".
   */
  private final String TAG = "KbxxLoggerV1.4.0";

  /**
   * Volatile so a change from setFileLogEnable is seen by log on other threads; log reads only
   * this flag, while isFileLogEnable also requires Diagnostics to be enabled.
   */
  private volatile boolean fileLogEnable = true;

  /**
   * Only read and written inside the synchronized initCrashHandler.
   */
  private boolean crashHandlerInstalled;


  /**
   * Static, so one switch covers the singleton; every level method passes it as logToLogcat.
   */
  private static volatile boolean debug = false;

  private KbxxLoggerUtils() {
  }

  private String createMessage(String msg) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // find the first element that's outside our logging util to deduce the call site of the log
    String callingClass = "";
    // Frames for getStackTrace itself (class Thread), native methods, this class and KbxxLogUtils
    // are skipped, so the first remaining frame is the caller; if none remains, the prefix stays
    // empty.
    for (StackTraceElement element : stackTrace) {
      String className = element.getClassName();
      boolean insideJvm = element.isNativeMethod()
          || className.equals(Thread.class.getName())
          || className.equals(KbxxLoggerUtils.class.getName()) || className
          .equals(KbxxLogUtils.class.getName());

      if (insideJvm) {
        continue;
      }
      // Produces, for example, "[MainActivity.java:42] - ".
      callingClass = "[" + element.getFileName() + ":" + element.getLineNumber() + "] - ";
      break;
    }

    return callingClass + msg;
  }


  /**
   * 获得KbxxLoggerUtils的单例对象的方法
   */
  public static KbxxLoggerUtils getInstance() {
    return LoggerUtilsBinder.getUtils();
  }


  /**
   * Priorities outside VERBOSE to ERROR, such as Log.ASSERT, fall to "F".
   */
  private static String level(int priority) {
    switch (priority) {
      case Log.VERBOSE:
        return "V";
      case Log.DEBUG:
        return "D";
      case Log.INFO:
        return "I";
      case Log.WARN:
        return "W";
      case Log.ERROR:
        return "E";
      default:
        return "F";
    }
  }

  /**
   * Null becomes an empty string before redaction.
   */
  public static String sanitize(String value) {
    return SensitiveDataRedactor.redact(value == null ? "" : value);
  }

  /**
   * 设置开启关闭日志
   */
  public static void setDebug(boolean isDebug) {
    debug = isDebug;
  }

  /**
   * printStackTrace writes the full trace, including causes.
   */
  private static String stackTrace(Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  /**
   * 打印v级别的日志
   */
  public  void v(String message) {
    log(Log.VERBOSE, "", message, null, debug);
  }
  public  void v(Exception e) {
    log(Log.VERBOSE, "", null, e, debug);
  }



  /**
   * 打印d级别的日志
   */
  public  void d(String message) {
    log(Log.DEBUG, "", message, null, debug);
  }
  public  void d(Exception e) {
    log(Log.DEBUG, "", null, e, debug);
  }



    /**
     * 打印i级别的日志
     */
  public  void i(String TAG, String message) {
    log(Log.INFO, TAG, message, null, debug);
  }
  public  void i(String TAG, Exception e) {
    log(Log.INFO, TAG, null, e, debug);
  }
  public  void i(String TAG, String message, Throwable throwable) {
    log(Log.INFO, TAG, message, throwable, debug);
  }




    /**
     * 打印w级别的日志
     */
  public  void w(String TAG,String message) {
    log(Log.WARN, TAG, message, null, debug);
  }
  public  void w(String TAG,Exception e) {
      log(Log.WARN, TAG, null, e, debug);
  }
  public  void w(String TAG, String message, Throwable throwable) {
    log(Log.WARN, TAG, message, throwable, debug);
  }


  /**
   * 打印e级别的日志
   */
  public  void e(String message) {
    error("", message);
  }
  public void e(String tag, String message) {
    error(tag, message);
  }
  public void e(String tag, String message, Throwable throwable) {
    error(tag, message, throwable);
  }
  public void e(Exception e) {
    error(e);
  }

  /**
   * 打印error级别的日志
   */
  public void error(String tag, String message) {
    log(Log.ERROR, tag, message, null, debug);
  }
  public  void error(String tag, String msg, Throwable t) {
    log(Log.ERROR, tag, msg, t, debug);
  }
  public  void error(Exception t) {
    log(Log.ERROR, "", null, t, debug);
  }



  public void setFileLogEnable(boolean enabled) {
    fileLogEnable = enabled;
  }

  public boolean isFileLogEnable() {
    return fileLogEnable && Diagnostics.INSTANCE.isEnabled();
  }

  /**
   * Idempotent: calls after the first return at once.
   */
  public synchronized void initCrashHandler() {
    if (crashHandlerInstalled) {
      return;
    }
    crashHandlerInstalled = true;
    // Captured before replacement so a crash still reaches the earlier handler after it is logged.
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
      writeCrashLog(thread, throwable);
      if (previousHandler != null) {
        previousHandler.uncaughtException(thread, throwable);
      }
    });
  }

  public void writeCrashLog(Thread thread, Throwable throwable) {
    if (throwable == null) return;
    // A null thread falls back to the thread that runs this call.
    Diagnostics.logCrash(throwable, thread == null ? Thread.currentThread() : thread);
  }

  /**
   * Holder class; its static instance is created when the class is first used, at the first
   * getInstance.
   */
  public static class LoggerUtilsBinder {
    private final static KbxxLoggerUtils utils = new KbxxLoggerUtils();

    private LoggerUtilsBinder() {
    }

    public static KbxxLoggerUtils getUtils() {
      return utils;
    }
  }

  /**
   * 将log信息写入文件中，并按需输出到logcat
   *
   * @param priority Log.VERBOSE、Log.INFO等Log中字段
   * @param msg 日志信息
   */
  public void log(int priority, String tag, String msg, Throwable throwable, boolean logToLogcat) {
    String displayedTag = sanitize(TAG + (tag == null || tag.isEmpty() ? "" : " " + tag));
    // Exception-only calls pass a null msg, so the text reads "[File:line] - null" followed by the
    // trace.
    String message = sanitize(createMessage(msg) + (throwable == null ? "" : "\n" + stackTrace(throwable)));
    if (fileLogEnable) {
      Diagnostics.writeLog(level(priority), displayedTag, message);
    }
    if (logToLogcat) {
      // Splits logcat output into 3900-character pieces; a 9000-character message prints 3900,
      // 3900 and 1200, and an empty one prints nothing.
      int chunk = 3900;
      for (int index = 0; index < message.length(); index += chunk) {
        Log.println(priority, displayedTag, message.substring(index, Math.min(index + chunk, message.length())));
      }
    }
  }
}
