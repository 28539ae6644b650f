package com.renvaza.common.utils;

import com.renvaza.common.utils.systemexecutor.SystemExecutor;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserUtilities
{
  /**
   * Whether the browser is started through SystemExecutor instead of directly.
   */
  public static boolean useSystemExecutor = false;

  /**
   * Opens url in the browser: the given command line (the URL is appended) or, when path is null,
   * the desktop's default browser.
   *
   * @param fromGui whether SystemExecutor starts it as from a GUI or from a service
   */
  public static void displayURL(URL url, String path, boolean fromGui) throws IOException
  {
    List<String> cmd = new ArrayList<String>();
    if (path != null)
    {
      cmd.addAll(Arrays.asList(StringUtilities.splitBlanksKeepQuoted(path)));
    } else if (!useSystemExecutor && Desktop.isDesktopSupported()
        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
    {
      try
      {
        Desktop.getDesktop().browse(url.toURI());
        return;
      } catch (URISyntaxException ex)
      {
        throw new IOException(ex);
      }
    } else if (LookAndFeelHelper.isWindows())
    {
      cmd.addAll(Arrays.asList("rundll32", "url.dll,FileProtocolHandler"));
    } else
    {
      cmd.add("xdg-open");
    }
    cmd.add(url.toString());
    String[] cmdarray = cmd.toArray(new String[cmd.size()]);
    if (!useSystemExecutor)
    {
      new ProcessBuilder(cmdarray).inheritIO().start();
    } else if (fromGui)
    {
      SystemExecutor.execFromGui(cmdarray);
    } else
    {
      SystemExecutor.execFromService(cmdarray);
    }
  }
}
