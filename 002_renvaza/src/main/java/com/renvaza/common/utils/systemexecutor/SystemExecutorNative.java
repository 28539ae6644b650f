package com.renvaza.common.utils.systemexecutor;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.LookAndFeelHelper;

import java.io.IOException;

/**
 * Bridge to the Windows-only native library "systemexecutor", which starts a program through the
 * helper executable. Elsewhere the library is not loaded and a call fails with a LinkageError.
 */
public class SystemExecutorNative
{
  static
  {
    if (LookAndFeelHelper.isWindows())
    {
      LibraryHelper.loadLibrary("systemexecutor");
    }
  }

  /**
   * @param helperExe the helper executable's path
   * @param quotedHelperExe the same, quoted, as first part of the command line
   * @param cmdLine the program to start and its arguments, quoted for Windows
   * @param fromGui whether the caller is a GUI application (else a service)
   */
  public static native void exec(String helperExe, String quotedHelperExe, String cmdLine, boolean fromGui)
      throws IOException;
}
