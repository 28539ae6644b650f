/*
 * Lets the user enter one command line in a text field, fill it from a file chooser or insert
 * MainWindow's IP address token. Browsing replaces the whole field, while token insertion replaces
 * only the selection. getPath hands back the text trimmed of outer blanks.
 */
package com.renvaza.network.hidiscovery.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A titled panel for one command line: the path field, a browse button and a button that inserts
 * the $IPADDRESS token at the caret.
 */
public class PathDialog extends JPanel {

    private final JTextField pathField = new JTextField(40);
    private final JButton insertTokenButton;

    public PathDialog(ResourceBundle resBundle) {
        super(new BorderLayout(5, 5));
        JButton browseButton = new JButton(resBundle.getString("BUTTON.BROWSE"));
        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(PathDialog.this) == JFileChooser.APPROVE_OPTION) {
                    String path = chooser.getSelectedFile().getAbsolutePath();
                    // A path containing a space is wrapped in double quotes, so C:\My
                    // Tools\run.exe becomes "C:\My Tools\run.exe". Anything already in the field,
                    // a token included, is overwritten.
                    pathField.setText(path.contains(" ") ? "\"" + path + "\"" : path);
                }
            }
        });
        insertTokenButton = new JButton(resBundle.getString("BUTTON.INSERT_IPADDRESS"));
        insertTokenButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pathField.replaceSelection(MainWindow.IPADDRESS_TOKEN);
                // Clicking the button takes the focus, so it is handed back to keep the caret
                // right after the inserted token.
                pathField.requestFocusInWindow();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(browseButton);
        buttons.add(insertTokenButton);
        add(pathField, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public void setBorderTitle(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getPath() {
        return pathField.getText().trim();
    }

    public void setInsertTokenButtonVisible(boolean visible) {
        insertTokenButton.setVisible(visible);
    }
}
