package com.renvaza.deviceMgmt.basedialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Runs doInBackground on a SwingWorker thread and done on the event thread. Unlike SwingWorker's
 * (final) get(), get() called on the event thread while the work runs shows a modal progress
 * dialog until the work ends; its Cancel button cancels the work, and get() then throws
 * CancellationException.
 */
public abstract class ProgressSwingWorker<T, V>
{
  private final Component parent;
  private final boolean cancelable;
  private final SwingWorker<T, V> worker = new SwingWorker<T, V>()
  {
    @Override
    protected T doInBackground() throws Exception
    {
      return ProgressSwingWorker.this.doInBackground();
    }

    @Override
    protected void done()
    {
      ProgressSwingWorker.this.done();
    }
  };

  /**
   * @param cancelable whether the progress dialog offers Cancel
   */
  public ProgressSwingWorker(Component parent, boolean cancelable)
  {
    this.parent = parent;
    this.cancelable = cancelable;
  }

  protected abstract T doInBackground() throws Exception;

  /**
   * Called on the event thread when the work has ended or was cancelled.
   */
  protected void done()
  {
  }

  public void execute()
  {
    worker.execute();
  }

  public T get() throws InterruptedException, ExecutionException
  {
    if (EventQueue.isDispatchThread() && !isDone())
    {
      showProgressDialog();
    }
    return worker.get();
  }

  public boolean isDone()
  {
    return worker.isDone();
  }

  private void showProgressDialog()
  {
    Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    final JDialog d = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
    d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(bar, BorderLayout.CENTER);
    if (cancelable)
    {
      JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      cancel.addActionListener(e -> cancelAndClose(d));
      panel.add(cancel, BorderLayout.EAST);
      d.addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          cancelAndClose(d);
        }
      });
    }
    d.add(panel);
    d.pack();
    d.setLocationRelativeTo(parent);
    PropertyChangeListener listener = e -> {
      if (isDone())
      {
        d.dispose();
      }
    };
    worker.addPropertyChangeListener(listener);
    // The listener runs on the event thread, so only inside the dialog's own loop, after it is shown.
    if (!isDone())
    {
      d.setVisible(true);
    }
    worker.removePropertyChangeListener(listener);
    d.dispose();
  }

  private void cancelAndClose(JDialog d)
  {
    worker.cancel(true);
    d.dispose();
  }
}
