package com.renvaza.common.utils.threadstuff;

import java.awt.EventQueue;

public class Threadtools
{
  /**
   * Throws (and clears the flag) if the current thread was interrupted.
   */
  public static void checkInterrupted() throws InterruptedException
  {
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }
  }

  /**
   * Waits up to millis for t to end; if it still runs, interrupts it and waits up to millis again.
   */
  public static void joinOrInterrupt(Thread t, long millis) throws InterruptedException
  {
    t.join(millis);
    if (t.isAlive())
    {
      t.interrupt();
      t.join(millis);
    }
  }

  /**
   * Runs r at once on the event thread, otherwise queues it there.
   */
  public static void invokeLaterOrRun(Runnable r)
  {
    if (EventQueue.isDispatchThread())
    {
      r.run();
    } else
    {
      EventQueue.invokeLater(r);
    }
  }
}
