package com.renvaza.common.utils;

import javax.swing.UIManager;

public class LookAndFeelHelper
{
  /**
   * Switches Swing to the platform's look and feel; on failure the current one stays.
   */
  public static void setLookAndFeel()
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static boolean isWindows()
  {
    return System.getProperty("os.name", "").startsWith("Windows");
  }
}
