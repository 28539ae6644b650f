/*
 * Shows log records in a Swing table. The panel's handler takes records from any logging thread
 * and passes each to the event thread. There the record is appended to the RecordTableModel and
 * the table scrolls to it. The model keeps every record it is given and formats cells only when
 * the table asks for them.
 */
package com.renvaza.common.utils.loggerConsole;

import com.renvaza.common.utils.threadstuff.Threadtools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A panel listing log records in a table; its handler is registered through LogHelper.addLoggerHandler.
 */
public class LoggerConsole extends JPanel
{
  private final RecordTableModel model;
  private final JTable table;
  private final Handler handler = new Handler()
  {
    @Override
    public void publish(final LogRecord record)
    {
      // Applies the handler's own level and filter, which default to ALL and none, so every record
      // passes unless they are set.
      if (isLoggable(record))
      {
        // publish may run on any logging thread, but the model and the table must be changed only
        // on the event thread.
        Threadtools.invokeLaterOrRun(new Runnable()
        {
          public void run()
          {
            model.add(record);
            // Scrolls to the new last row so the latest record stays in view.
            table.scrollRectToVisible(table.getCellRect(model.getRowCount() - 1, 0, true));
          }
        });
      }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }
  };

  public LoggerConsole(RecordTableModel model)
  {
    super(new BorderLayout());
    this.model = model;
    table = new JTable(model);
    // Column 4 is Message, widened because it holds the longest text.
    table.getColumnModel().getColumn(4).setPreferredWidth(400);
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(900, 400));
    add(scrollPane, BorderLayout.CENTER);
  }

  public Handler getHandler()
  {
    return handler;
  }

  /**
   * One row per record: time, level, logger, thread id, message.
   */
  public static class RecordTableModel extends AbstractTableModel
  {
    private static final String[] COLUMNS =
    {
      "Time", "Level", "Logger", "Thread", "Message"
    };
    private final List<LogRecord> records = new ArrayList<LogRecord>();
    private final SimpleFormatter formatter = new SimpleFormatter();

    public void add(LogRecord r)
    {
      records.add(r);
      // Reports only the one inserted row, so the table need not refresh all rows.
      fireTableRowsInserted(records.size() - 1, records.size() - 1);
    }

    public int getRowCount()
    {
      return records.size();
    }

    public int getColumnCount()
    {
      return COLUMNS.length;
    }

    @Override
    public String getColumnName(int c)
    {
      return COLUMNS[c];
    }

    public Object getValueAt(int row, int c)
    {
      LogRecord r = records.get(row);
      switch (c)
      {
      case 0:
        // Hours, minutes, seconds and milliseconds of the record's time, e.g. 09:05:07.045.
        return String.format("%tT.%<tL", new Date(r.getMillis()));
      case 1:
        return r.getLevel().getName();
      case 2:
        return r.getLoggerName();
      case 3:
        return r.getLongThreadID();
      default:
        // formatMessage fills {0}-style parameters and applies the record's resource bundle. A
        // thrown exception is appended through its toString, without the stack trace.
        String msg = formatter.formatMessage(r);
        return r.getThrown() == null ? msg : msg + " " + r.getThrown();
      }
    }
  }
}
