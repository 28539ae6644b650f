package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.LoggerConsole;

import java.util.logging.Logger;

/**
 * Access to java.util.logging loggers and to the log console.
 */
public class LogHelper
{
  public static Logger getLogger(String name)
  {
    return Logger.getLogger(name);
  }

  public static Logger getMyLogger(Class<?> c)
  {
    return Logger.getLogger(c.getName());
  }

  /**
   * A new, empty model for one log console.
   */
  public static LoggerConsole.RecordTableModel getLoggerConsoleTableModel()
  {
    return new LoggerConsole.RecordTableModel();
  }

  /**
   * From now on every record reaching the root logger is shown in the console as well.
   */
  public static void addLoggerHandler(LoggerConsole console)
  {
    Logger.getLogger("").addHandler(console.getHandler());
  }

  /**
   * The console no longer receives records.
   */
  public static void removeLoggerHandler(LoggerConsole console)
  {
    Logger.getLogger("").removeHandler(console.getHandler());
  }
}
