/*
 * Stand-in for the maker's logger plug-in com.st.stm32cube.common.logger, which cannot be had here:
 * it writes each entry to standard error.
 */
package com.st.stm32cube.common.logger;

/**
 * Logs for the plug-ins.
 */
public class MCULoggerPlugin
{
  /**
   * Logs an exception.
   */
  public static void logException(String pluginId, Throwable e)
  {
    debugLog(pluginId, true, e, e.getMessage());
  }

  /**
   * Logs a message, and the exception where given, only when debug is true.
   */
  public static void debugLog(String pluginId, boolean debug, Throwable e, String message)
  {
    if (!debug)
      return;
    System.err.println(pluginId + ": " + message);
    if (e != null)
      e.printStackTrace();
  }
}
