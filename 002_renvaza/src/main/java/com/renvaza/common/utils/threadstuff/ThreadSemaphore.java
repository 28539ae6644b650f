package com.renvaza.common.utils.threadstuff;

/**
 * A latch that can be re-armed: waiters block until notifyAllWaiters, which stays in force until reset.
 */
public class ThreadSemaphore
{
  private boolean notified;
  private int waiting;

  public synchronized void notifyAllWaiters()
  {
    notified = true;
    notifyAll();
  }

  public synchronized void waitForNotify() throws InterruptedException
  {
    waitForNotify(0);
  }

  /**
   * @param millis the longest wait, 0 for no limit
   * @return whether the notification came
   */
  public synchronized boolean waitForNotify(long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    waiting++;
    try
    {
      while (!notified)
      {
        long left = end - System.currentTimeMillis();
        if (millis > 0 && left <= 0)
        {
          return false;
        }
        wait(millis > 0 ? left : 0);
      }
      return true;
    } finally
    {
      waiting--;
    }
  }

  public synchronized void reset()
  {
    notified = false;
  }

  public synchronized boolean isWaiting()
  {
    return waiting > 0;
  }
}
