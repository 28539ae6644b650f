/*
 * Builds an about dialog whose tabs each show an HTML page read from the class path, optionally
 * rewritten by a processor, with lines of text and an OK button beneath. showAboutDialog reads
 * every page in turn. A missing or unreadable resource does not stop it; the error message is
 * shown in that tab instead. The call returns only once the modal dialog is closed.
 */
package com.renvaza.common.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SwingUtilities3
{
  /**
   * Changes the text of an about page before it is shown.
   */
  public interface AboutTabbedPaneProcessor
  {
    /**
     * Receives the whole resource text decoded as UTF-8 and returns the HTML the tab shows.
     */
    String processContent(String content);
  }

  /**
   * One page of the about dialog: its title and the class path resource of its HTML text.
   */
  public static class AboutTabbedPaneData
  {
    final String title;
    final String resource;
    /**
     * May be null, in which case the text is shown unchanged.
     */
    final AboutTabbedPaneProcessor processor;

    public AboutTabbedPaneData(String title, String resource)
    {
      this(title, resource, null);
    }

    public AboutTabbedPaneData(String title, String resource, AboutTabbedPaneProcessor processor)
    {
      this.title = title;
      this.resource = resource;
      this.processor = processor;
    }
  }

  /**
   * A modal dialog with one tab per page and the given lines below them.
   */
  public static void showAboutDialog(Component parent, String title, List<AboutTabbedPaneData> pages, String[] lines)
  {
    // A parent that is itself a window owns the dialog; otherwise the window that contains the
    // parent does.
    Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    final JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
    JTabbedPane tabs = new JTabbedPane();
    for (AboutTabbedPaneData page : pages)
    {
      String text;
      // A name starting with "/" is looked up from the class path root; any other name is looked
      // up relative to this class's package.
      try (InputStream in = SwingUtilities3.class.getResourceAsStream(page.resource))
      {
        if (in == null)
        {
          throw new IOException("Resource not found: " + page.resource);
        }
        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (page.processor != null)
        {
          text = page.processor.processContent(text);
        }
      } catch (IOException ex)
      {
        // The exception's text becomes the page content, so one bad resource leaves the other tabs
        // intact.
        text = ex.toString();
      }
      JEditorPane pane = new JEditorPane("text/html", text);
      pane.setEditable(false);
      // Puts the caret at the start so the scroll pane opens at the top of the page.
      pane.setCaretPosition(0);
      JScrollPane scroll = new JScrollPane(pane);
      scroll.setPreferredSize(new Dimension(550, 400));
      tabs.addTab(page.title, scroll);
    }
    JPanel south = new JPanel(new BorderLayout());
    JPanel linePanel = new JPanel(new GridLayout(0, 1));
    for (String line : lines)
    {
      linePanel.add(new JLabel(line));
    }
    // Uses the OK label the current look and feel defines for option panes.
    JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
    ok.addActionListener(e -> dialog.dispose());
    south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    south.add(linePanel, BorderLayout.CENTER);
    south.add(ok, BorderLayout.EAST);
    dialog.add(tabs, BorderLayout.CENTER);
    dialog.add(south, BorderLayout.SOUTH);
    // Pressing Enter triggers OK and so closes the dialog.
    dialog.getRootPane().setDefaultButton(ok);
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    // Being application-modal, this call blocks until the dialog is disposed by OK or hidden by
    // its close box.
    dialog.setVisible(true);
  }
}
