package com.renvaza.common.utils.exceptionstuff;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtilities
{
  /**
   * The stack trace of t with its whole chain of causes, as printStackTrace writes it.
   */
  public static String getStackTraceBranchString(Throwable t)
  {
    StringWriter w = new StringWriter();
    t.printStackTrace(new PrintWriter(w, true));
    return w.toString();
  }

  /**
   * Whether t or any of its causes is an instance of c.
   */
  public static boolean isCausedBy(Throwable t, Class<? extends Throwable> c)
  {
    for (int depth = 0; t != null && depth < 100; t = t.getCause(), depth++)
    {
      if (c.isInstance(t))
      {
        return true;
      }
    }
    return false;
  }
}
