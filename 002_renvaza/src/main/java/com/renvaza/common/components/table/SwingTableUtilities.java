/*
 * Sizes each column to fit its header and its cells, measuring both with the renderers the table
 * itself uses.
 */
package com.renvaza.common.components.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SwingTableUtilities
{
  /**
   * Sets each column's preferred width to what its header and cells need. Unless shrink is true,
   * a column never becomes narrower than it is.
   */
  public static void setPreferredColumnSize(JTable table, boolean shrink)
  {
    // The horizontal intercell spacing plus 8 pixels is added on top of the widest content.
    int gap = table.getIntercellSpacing().width + 8;
    for (int c = 0; c < table.getColumnCount(); c++)
    {
      TableColumn column = table.getColumnModel().getColumn(c);
      TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
          : table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null;
      int width = 0;
      if (hr != null)
      {
        width = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
            .getPreferredSize().width;
      }
      for (int r = 0; r < table.getRowCount(); r++)
      {
        // prepareRenderer sets the component up as for painting, so its size matches the value
        // shown. Every row is measured.
        Component comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
        width = Math.max(width, comp.getPreferredSize().width);
      }
      width += gap;
      // With widest content 55 and spacing 1, width is 64; without shrink, a column already 80
      // wide stays 80.
      column.setPreferredWidth(shrink ? width : Math.max(width, column.getPreferredWidth()));
    }
  }
}
