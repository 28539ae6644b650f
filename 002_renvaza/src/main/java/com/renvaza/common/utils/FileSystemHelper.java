package com.renvaza.common.utils;

import java.io.File;

public class FileSystemHelper
{
  /**
   * Looks for a file or directory: as given (relative to the working directory), then relative to
   * the directory holding this program's classes or jar.
   *
   * @return the absolute file, or null if not found
   */
  public static File findFile(String name)
  {
    File f = new File(name);
    if (f.exists())
    {
      return f.getAbsoluteFile();
    }
    if (!f.isAbsolute())
    {
      try
      {
        File code = new File(FileSystemHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        f = new File(code.isFile() ? code.getParentFile() : code, name);
        if (f.exists())
        {
          return f.getAbsoluteFile();
        }
      } catch (Exception ex)
      {
        // no code location known
      }
    }
    return null;
  }
}
