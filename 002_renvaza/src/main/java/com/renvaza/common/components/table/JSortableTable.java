package com.renvaza.common.components.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table sorted by clicks on its header; the sort keys are read and set as SortInfo lists of
 * model columns.
 */
public class JSortableTable extends JTable
{
  private static boolean multiColumn = false;
  private static boolean allowUnsorted = false;
  private static boolean sortsOnUpdates = false;

  public static class SortInfo
  {
    public int col;
    public boolean ascending;

    public SortInfo(int col, boolean ascending)
    {
      this.col = col;
      this.ascending = ascending;
    }
  }

  public JSortableTable(TableModel model)
  {
    super(model);
  }

  /**
   * Sets the behaviour of all sortable tables: whether a header click adds a further sort key
   * instead of replacing the keys, whether a third click unsorts the column, and whether rows are
   * sorted again when their values change.
   */
  public static void setSortBehaviour(boolean multiColumn, boolean allowUnsorted, boolean sortsOnUpdates)
  {
    JSortableTable.multiColumn = multiColumn;
    JSortableTable.allowUnsorted = allowUnsorted;
    JSortableTable.sortsOnUpdates = sortsOnUpdates;
  }

  @Override
  public void setModel(TableModel model)
  {
    super.setModel(model);
    setRowSorter(new TableRowSorter<TableModel>(model)
    {
      @Override
      public void toggleSortOrder(int column)
      {
        List<? extends SortKey> keys = getSortKeys();
        setMaxSortKeys(multiColumn ? 3 : 1);
        setSortsOnUpdates(sortsOnUpdates);
        if (allowUnsorted && !keys.isEmpty() && keys.get(0).getColumn() == column
            && keys.get(0).getSortOrder() == SortOrder.DESCENDING)
        {
          setSortKeys(keys.subList(1, keys.size()));
        } else
        {
          super.toggleSortOrder(column);
        }
      }
    });
  }

  /**
   * An insert announced late, when the model has already grown further (events queued by other
   * threads), is taken as a change of all rows, so the sorter stays in step with the model.
   */
  @Override
  public void tableChanged(TableModelEvent e)
  {
    RowSorter<?> s = getRowSorter();
    boolean late = s != null && e.getType() == TableModelEvent.INSERT
        && s.getViewRowCount() + e.getLastRow() - e.getFirstRow() + 1 != s.getModelRowCount();
    super.tableChanged(late ? new TableModelEvent(getModel()) : e);
  }

  public void setSortList(List<SortInfo> sortList)
  {
    sortColumns(sortList);
  }

  /**
   * The current sort keys, the primary one first.
   */
  public Vector<SortInfo> getSortList()
  {
    Vector<SortInfo> list = new Vector<SortInfo>();
    for (RowSorter.SortKey key : getRowSorter().getSortKeys())
    {
      if (key.getSortOrder() != SortOrder.UNSORTED)
      {
        list.add(new SortInfo(key.getColumn(), key.getSortOrder() == SortOrder.ASCENDING));
      }
    }
    return list;
  }

  /**
   * Sorts the rows by the given keys; columns the model does not have are skipped.
   */
  public void sortColumns(List<SortInfo> sortList)
  {
    List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
    for (SortInfo info : sortList)
    {
      if (info.col >= 0 && info.col < getModel().getColumnCount())
      {
        keys.add(new RowSorter.SortKey(info.col, info.ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
      }
    }
    TableRowSorter<?> sorter = (TableRowSorter<?>) getRowSorter();
    sorter.setSortsOnUpdates(sortsOnUpdates);
    sorter.setSortKeys(keys);
    sorter.sort();
  }

  /**
   * The model row of a view row; -1 stays -1.
   */
  public int convertRowIndexToModel0(int viewRow)
  {
    return viewRow < 0 ? viewRow : convertRowIndexToModel(viewRow);
  }
}
