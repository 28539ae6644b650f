package com.renvaza.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Unpacks native libraries and helper files shipped in the classpath root into a folder below
 * java.io.tmpdir and loads them from there. A library is named lib&lt;name&gt;&lt;ext&gt;.so (or
 * &lt;name&gt;&lt;ext&gt;.dll), ext being getOsLibraryExtension(), e.g. libcapture_linux_amd64.so.
 */
public class LibraryHelper
{
  private static final Logger LOGGER = Logger.getLogger(LibraryHelper.class.getName());
  private static final File FOLDER = new File(System.getProperty("java.io.tmpdir"),
                                              "renvaza-" + System.getProperty("user.name") + File.separator + "lib");
  private static final Map<String, File> prepared = new HashMap<String, File>();

  /**
   * "_" + os + "_" + os.arch, e.g. _windows_x86, _windows_amd64, _linux_amd64, _linux_aarch64.
   */
  public static String getOsLibraryExtension()
  {
    String os = System.getProperty("os.name").toLowerCase();
    return "_" + (os.startsWith("windows") ? "windows" : os.replace(' ', '_')) + "_" + System.getProperty("os.arch");
  }

  public static synchronized void prepareLibraries(String[] names)
  {
    for (String name : names)
    {
      File f = extract(System.mapLibraryName(name + getOsLibraryExtension()));
      if (f != null)
      {
        prepared.put(name, f);
      }
    }
  }

  public static synchronized void prepareResources(String[] names)
  {
    for (String name : names)
    {
      extract(name);
    }
  }

  /**
   * Loads the prepared library, preparing it from the classpath first if needed; without one in
   * the classpath, &lt;name&gt;&lt;ext&gt; and then &lt;name&gt; are looked up in java.library.path.
   */
  public static synchronized void loadLibrary(String name)
  {
    if (!prepared.containsKey(name))
    {
      prepareLibraries(new String[]{name});
    }
    File f = prepared.get(name);
    if (f != null)
    {
      System.load(f.getAbsolutePath());
      return;
    }
    try
    {
      System.loadLibrary(name + getOsLibraryExtension());
    } catch (UnsatisfiedLinkError e)
    {
      System.loadLibrary(name);
    }
  }

  /**
   * Copies the classpath resource into FOLDER by an atomic rename, so a process that has the old
   * copy loaded keeps it intact. Returns null when the resource is missing or cannot be written.
   */
  private static File extract(String resource)
  {
    try (InputStream in = LibraryHelper.class.getResourceAsStream("/" + resource))
    {
      if (in == null)
      {
        LOGGER.fine("not in classpath: " + resource);
        return null;
      }
      FOLDER.mkdirs();
      File tmp = File.createTempFile(resource, ".tmp", FOLDER);
      File target = new File(FOLDER, resource);
      Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
      Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      target.setExecutable(true);
      return target;
    } catch (IOException e)
    {
      LOGGER.warning("cannot unpack " + resource + ": " + e);
      return null;
    }
  }
}
