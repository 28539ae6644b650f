/*
 * Starts external programs from a command array or a command string split at blanks. The static
 * execFromGui/execFromService methods and the instance execThis methods all reach the private
 * three-argument exec. On Windows it first checks that the helper executable and the target
 * program can be found, then hands a built command line to SystemExecutorNative, falling back to
 * invokeRuntimeExecAsync if the native code cannot be linked. On other systems Runtime.exec is
 * called directly. The invokeRuntimeExecAsync overloads fill in defaults and reach one
 * four-argument version, which on Windows runs Runtime.exec on an executor thread and waits for it
 * with a timeout.
 */
package com.renvaza.common.utils.systemexecutor;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executes external programs. Under Windows a helper executable is used to
 * start them.
 */
public class SystemExecutor
{

  /**
   * Chooses which helper file name execThis passes to exec; only Arch64 selects a different file.
   */
  public static enum ArchMode
  {
    /**
     * Use native architecture default, e.g. 32 bit under Windows.
     */
    DefaultArch,
    /**
     * This is only for Windows x64.
     */
    Arch64
  }

  /**
   * Name of the default helper executable.
   */
  public final static String EXEC_HELPER_FILENAME = "systemexecutor"
      + LibraryHelper.getOsLibraryExtension() + ".exe";
  protected static Logger logger = LogHelper
      .getMyLogger(SystemExecutor.class);
  /**
   * Set only by the constructor; execThis switches on it, so a null value makes execThis throw
   * NullPointerException.
   */
  private SystemExecutor.ArchMode archMode = null;

  /**
   * Starts an external program from an application with GUI. If the program
   * path isn't absolute, the PATH is searched for it; a missing executable
   * results in a FileNotFoundException.
   *
   * @param cmdarray command array to be executed
   * @throws IOException
   */
  public static void execFromGui(String[] cmdarray) throws IOException
  {
    exec(cmdarray, true);
  }

  /**
   * The string is split at blanks with quoted parts kept together, then run like the array form;
   * execFromService(String) does the same.
   */
  public static void execFromGui(String command) throws IOException
  {
    execFromGui(StringUtilities.splitBlanksKeepQuoted(command));
  }

  /**
   * Starts an external program from an application without GUI (command line, service, ...).
   * The semantics are the same as those of execFromGui(...).
   *
   * @param cmdarray command array to be executed
   * @throws IOException
   * @see Runtime#exec(String[] cmdarray)
   * @see #execFromGui(String[] cmdarray)
   */
  public static void execFromService(String[] cmdarray) throws IOException
  {
    exec(cmdarray, false);
  }

  public static void execFromService(String command) throws IOException
  {
    execFromService(StringUtilities.splitBlanksKeepQuoted(command));
  }

  private static void exec(String[] cmdarray, boolean fromGui) throws IOException
  {
    // The static entry points always use the default helper name; only execThis can pick the
    // 64-bit helper.
    exec(cmdarray, fromGui, EXEC_HELPER_FILENAME);
  }

  private static void exec(String[] cmdarray, boolean fromGui, String systemExecutor) throws IOException
  {
    // Only Windows goes through the helper and the existence checks below.
    if (LookAndFeelHelper.isWindows())
    {
      // The helper is looked up by file name; if it cannot be found nothing is started.
      File execHelperFile = FileSystemHelper.findFile(systemExecutor);
      if (execHelperFile == null)
      {
        throw new FileNotFoundException(systemExecutor);
      }
      // An empty array gives an empty program name instead of an index error.
      String prg = cmdarray.length > 0 ? cmdarray[0] : "";
      File cmdFile = new File(prg);
      // Absolute paths are only checked for existence; relative names go to the PATH search below.
      if (cmdFile.isAbsolute())
      {
        if (!cmdFile.exists())
        {
          throw new FileNotFoundException(prg);
        }
      } else
      {
        /* ping and telnet are accepted directly on 32 bit Windows. Otherwise
         * the PATH is searched for the first argument with the usual
         * executable extensions.
         */
        try
        {
          // On an x86 JVM, ping and telnet, also with any extension such as ping.exe, skip the
          // PATH search; the match runs on the lower-cased name, so PING matches too.
          if (System.getProperty("os.arch").equals("x86")
              && prg.toLowerCase().matches("(telnet|ping|telnet\\..+|ping\\..+)"))
          {
            // CommandFoundInPath is thrown only to leave the nested loops at once; the catch below
            // swallows it, so a found program simply continues to the launch.
            throw new CommandFoundInPath();
          }
          // The environment map is scanned rather than looked up so that equalsIgnoreCase also
          // matches a variable spelled Path or path.
          for (Map.Entry<String, String> envVar : new ProcessBuilder().environment().entrySet())
          {
            if (envVar.getKey().equalsIgnoreCase("PATH"))
            {
              // Each directory is tried with no extension, then .exe, .cmd and .bat; e.g. prg
              // notepad with directory C:\Windows matches C:\Windows\notepad.exe.
              for (String pathDir : envVar.getValue().split(System.getProperty("path.separator")))
              {
                for (String ext : new String[]
                    {
                      "", ".exe", ".cmd", ".bat"
                    })
                {
                  if (new File(pathDir, prg + ext).exists())
                  {
                    throw new CommandFoundInPath();
                  }
                }
              }
            }
          }
          // Reached only when no PATH directory held a match or no PATH variable exists.
          throw new FileNotFoundException(prg);
        } catch (CommandFoundInPath ex)
        {
          /* signals that a suitable executable was found, so nothing is to do here.
           */
        }
      }

      String helpExe = execHelperFile.getAbsolutePath(); // must be complete absolute path
      StringBuffer cmd = StringUtilities.concatQuoteThoseWithBlanks(cmdarray, 0, 0);
      StringBuffer args = StringUtilities.concatQuoteBackslashedThoseWithBlanks(cmdarray, 1, -1);
      // The program part and the argument part are joined by one blank, so an empty argument part
      // still leaves a trailing blank.
      String cmdLine = cmd.toString() + " " + args.toString();

      logger.fine("Starting " + helpExe + " " + cmdLine);
      try
      {
        // The helper path is passed both unquoted and quoted, together with the whole command line
        // and the GUI flag.
        SystemExecutorNative.exec(StringUtilities.getUnquotedString(helpExe),
                                  StringUtilities.getQuotedString(helpExe),
                                  cmdLine,
                                  fromGui);
      } catch (LinkageError ex)
      {
        // A LinkageError, such as an unloadable native library, falls back to
        // invokeRuntimeExecAsync with the original array; that path ignores fromGui and the
        // helper, and its IOException reaches the caller.
        logger.warning(ex.toString());
        logger.fine("Cannot start: " + helpExe + " " + cmdLine + ". Now trying to start via Runtime exec ...");
        invokeRuntimeExecAsync(cmdarray);
      }
    } else
    {
      logger.fine("Starting " + StringUtilities.concatQuoteThoseWithBlanks(cmdarray));
      // No existence check is made here; a missing program surfaces as the IOException from
      // Runtime.exec.
      Runtime.getRuntime().exec(cmdarray);
    }
  }

  /**
   * Unchecked, so it can be thrown from the search loop without a throws clause; it carries no
   * data.
   */
  private static class CommandFoundInPath extends RuntimeException
  {
  }

  /**
   * Uses the special version of the system executor exe for
   * X64 architectures; otherwise the default one is used.
   * @param arch 
   */
  public SystemExecutor(SystemExecutor.ArchMode arch)
  {
    archMode = arch;
  }

  public void execThisFromGui(String[] cmdarray) throws IOException
  {
    execThis(cmdarray, true);
  }

  public void execThisFromGui(String command) throws IOException
  {
    execThisFromGui(StringUtilities.splitBlanksKeepQuoted(command));
  }

  public void execThisFromService(String[] cmdarray) throws IOException
  {
    execThis(cmdarray, false);
  }

  public void execThisFromService(String command) throws IOException
  {
    execThisFromService(StringUtilities.splitBlanksKeepQuoted(command));
  }

  private void execThis(String[] cmdarray, boolean fromGui) throws IOException
  {
    switch (archMode)
    {
    case Arch64:
      // Arch64 uses this fixed helper name instead of EXEC_HELPER_FILENAME; every other mode takes
      // the default helper.
      exec(cmdarray, fromGui, "systemexecutor_windows_amd64.exe");
      break;
    default:
      exec(cmdarray, fromGui);
    }
  }
  /**
   * A single worker thread shared by all overloads without an Executor parameter, so their process
   * starts run one after another.
   */
  private static final ExecutorService executor = Executors.newFixedThreadPool(1);

  /**
   * Carries the result of Runtime.exec from the worker thread to the waiting caller: on success
   * process is set, on an Exception ex is set, and execWaiter is notified afterwards.
   */
  private static class RuntimeExecOnThreadData
  {

    IOException ex = null;
    Process process = null;
    final ThreadSemaphore execWaiter = new ThreadSemaphore();
  }

  /**
   * Blocks the caller until the process has been started or the wait fails; the executor only
   * decides which thread calls Runtime.exec on Windows.
   */
  public static Process invokeRuntimeExecAsync(final Executor executor, final String[] cmdarray,
                                               final String[] envp,
                                               final File dir) throws IOException
  {
    logger.log(Level.FINE, "Starting {0}", StringUtilities.concatQuoteThoseWithBlanks(cmdarray));

    // Only on Windows is the start moved to the executor thread; elsewhere it runs on the calling
    // thread and executor is not used.
    if (LookAndFeelHelper.isWindows())
    {
      final RuntimeExecOnThreadData execData = new RuntimeExecOnThreadData();

      executor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            execData.process = Runtime.getRuntime().exec(cmdarray, envp, dir);
          } catch (IOException ex)
          {
            execData.ex = ex;
          } catch (Exception ex)
          {
            // Other exceptions are wrapped so the caller only has to handle IOException.
            execData.ex = new IOException(ex);
          }
          // Notification comes after the result field is set, so the woken caller reads a finished
          // result.
          execData.execWaiter.notifyAllWaiters();
        }
      });

      try
      {
        // waitForNotify returns false when 60000 ms (60 seconds) pass without a notify; the start
        // then counts as failed.
        if (!execData.execWaiter.waitForNotify(60000L))
        {
          throw new IOException("Timeout starting " + StringUtilities.concatQuoteThoseWithBlanks(cmdarray));
        }
      } catch (InterruptedException ex)
      {
        // Interruption is rethrown unchecked because the method only declares IOException.
        throw new RuntimeException(ex);
      }

      if (execData.ex != null)
      {
        // The worker's exception is rethrown on the calling thread.
        throw execData.ex;
      }

      return execData.process;
    } else
    {
      // Null envp and dir make Runtime.exec inherit this process's environment and working
      // directory.
      return Runtime.getRuntime().exec(cmdarray, envp, dir);
    }
  }

  /**
   * The overloads below only turn a String (split at blanks, quotes kept) or a List into an array
   * and fill in the shared executor, null envp and null dir where these are not given.
   */
  public static Process invokeRuntimeExecAsync(String cmd) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), null, null);
  }

  public static Process invokeRuntimeExecAsync(String[] cmdarray) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmdarray, null, null);
  }

  public static Process invokeRuntimeExecAsync(List<String> cmd) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), null, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, String cmd) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), null, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, String[] cmdarray) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmdarray, null, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, List<String> cmd) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), null, null);
  }

  public static Process invokeRuntimeExecAsync(String cmd, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), envp, null);
  }

  public static Process invokeRuntimeExecAsync(String[] cmdarray, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmdarray, envp, null);
  }

  public static Process invokeRuntimeExecAsync(List<String> cmd, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), envp, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, String cmd, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), envp, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, String[] cmdarray, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmdarray, envp, null);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, List<String> cmd, String[] envp) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), envp, null);
  }

  public static Process invokeRuntimeExecAsync(String cmd, String[] envp, File dir) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), envp, dir);
  }

  public static Process invokeRuntimeExecAsync(String[] cmdarray, String[] envp, File dir) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmdarray, envp, dir);
  }

  public static Process invokeRuntimeExecAsync(List<String> cmd, String[] envp, File dir) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), envp, dir);
  }

  public static Process invokeRuntimeExecAsync(Executor executor, String cmd, String[] envp, File dir) throws IOException
  {
    return invokeRuntimeExecAsync(executor, StringUtilities.splitBlanksKeepQuoted(cmd), envp, dir);
  }

  /**
   * toArray copies the list, so later changes to the list do not reach the started process.
   */
  public static Process invokeRuntimeExecAsync(Executor executor, List<String> cmd, String[] envp, File dir) throws IOException
  {
    return invokeRuntimeExecAsync(executor, cmd.toArray(new String[cmd.size()]), envp, dir);
  }
}
