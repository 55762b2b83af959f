/*
 * Non-modal dialog that shows an exception. The optional text, the message and the full stack
 * trace go into a read-only, scrollable text area. The constructor lays out the dialog, sizes it,
 * centres it over the parent and makes it visible.
 */
package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an error: an optional text, the exception's message and its stack trace. The constructor
 * opens the dialog; it does not block the caller.
 */
public class ExceptionBox extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Config.locales loc = new Config.locales(ExceptionBox.class);
	private static final String TITLE = loc.get("title", "Error");
	private static final String LBL_CLOSE = loc.get("lbl_close", "Close");

	public ExceptionBox(JFrame parent, Throwable e) {
		this(parent, null, e);
	}

	public ExceptionBox(JFrame parent, String text, Throwable e) {
		// false makes the dialog non-modal, so setVisible at the end returns straight away and the
		// caller keeps running.
		super(parent, TITLE, false);
		final StringWriter trace = new StringWriter();
		// The trace is printed into a StringWriter so it can be placed in the text area; e must
		// not be null.
		e.printStackTrace(new PrintWriter(trace));
		// When text is null, that line is left out entirely; if getMessage() returns null, the
		// word "null" is shown.
		final JTextArea area = new JTextArea((text == null ? "" : text + "\n") + e.getMessage() + "\n\n" + trace);
		area.setEditable(false);
		// The caret is set to 0 so the scroll pane opens at the message rather than at the end of
		// the trace.
		area.setCaretPosition(0);
		final JButton close = new JButton(LBL_CLOSE);
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				dispose();
			}
		});
		final JPanel south = new JPanel();
		south.add(close);
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Closing the window frees it in the same way as the Close button.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(500, 300));
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
