package com.renvaza.deviceMgmt.dialog2;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A text page (folder pages and help), HTML from the bundle com.renvaza.deviceMgmt.dialog2.textPages.
 */
public class DialogTextPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle PAGES = ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog2.textPages");

	/** @param id the page, key of its text */
	public DialogTextPanel(String id) {
		super(new BorderLayout());
		JEditorPane text = new JEditorPane("text/html", PAGES.containsKey(id) ? PAGES.getString(id) : "<h2>" + id + "</h2>");
		text.setEditable(false);
		add(new JScrollPane(text));
	}
}
