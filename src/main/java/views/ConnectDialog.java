/*
 * A modal Swing dialog that asks for the host, port, user and password of a connection and offers
 * the entries saved in Config through a combo box. Choosing a saved entry fills the fields. Each
 * key release in the host, port or password field reruns check(), which enables the connect button
 * only for valid input. On connect, the dialog stores either a new ConnectInfo built from a typed
 * password or the stored one from cfg.getConnectPwd in info, then hides. Because the dialog is
 * modal, showDialog blocks until then and returns info, which is still null after cancel.
 */
package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tools.Util;

public class ConnectDialog extends JDialog  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * ImageIcon resolves this file name against the working directory, not the classpath.
	 */
	private static final ImageIcon REMOVE_ICON = new ImageIcon("ressources/stop.png");
	
	private static final int width = 350;
	private static final int height = 225;
	
	private static final Config.locales loc = new Config.locales(ConnectDialog.class);
	/**
	 * The %s placeholder is filled with "admin", and the result is shown as the tooltip of the
	 * disabled user field.
	 */
	public static final String LBL_ONLY_ADMIN_USER = String.format(
			loc.get("lbl_only_admin_user", "Currently it's not possible to use a different user than '%s'"),
			"admin"
			);
	
	private static final String LBL_CONNECT_ = loc.get("lbl_connect_", "Connect...");
	private static final String LBL_REMOVE_ENTRY = loc.get("lbl_remove_entry", "Remove entry");
	private static final String LBL_SAVED_ = loc.get("lbl_saved_", "Saved:");
	private static final String LBL_HOST_ = loc.get("lbl_host_", "Host:");
	private static final String LBL_PORT_ = loc.get("lbl_port_", "Port:");
	private static final String LBL_USERNAME_ = loc.get("lbl_username_", "Username:");
	private static final String LBL_PASSWORD_ = loc.get("lbl_password_", "Password:");
	private static final String LBL_CANCEL = loc.get("lbl_cancel", "Cancel");
	
	private JButton btnCancel = null;
	private JButton btnConnect = null;
	
	private JTextField textUser = null;
	private JPasswordField textPwd = null;
	private JTextField textPort = null;
	private JTextField textHost = null;
	private JComboBox cBoxSaved = null;
	
	private final Config cfg;
	
	/**
	 * The result handed back to the caller; it is set only by the connect button.
	 */
	private Config.ConnectInfo info = null;
	private boolean success = false;
	/**
	 * Becomes true once a key is released in the password field and false again when a combo entry
	 * is selected. It decides whether connect uses the typed password and whether editing host or
	 * port clears the password field.
	 */
	private boolean pwdChanged = false;
	
	public boolean getSuccess() {
		return success;
	}
	
	public Config.ConnectInfo getConnectInfo() {
		return info;
	}
	
	public ConnectDialog(Frame parent, Config cfg) {
		super(parent, true);
		this.cfg = cfg;
		initialize();
	}
	
	/**
	 * setVisible returns only after the dialog hides, because the constructor makes it modal.
	 */
	public static Config.ConnectInfo showDialog(Frame parent, Config cfg) {
		ConnectDialog dialog = new ConnectDialog(parent,cfg);
		dialog.setVisible(true);
		
		return dialog.info;
	}
	
	/**
	 * The conditions short-circuit in order. The port is parsed only after the regex limits it to
	 * 1–9 digits, and host and user are assigned before the last test uses them. For example, host
	 * "my-host.local", port "8090", user "admin" and an empty password pass only if cfg holds a
	 * password for that triple, while port "0" or "70000" fails the range test.
	 */
	private boolean check() {
		String host = null;
		String user = null;
		int port = 0;
		boolean failed = 
				// check host
				!(host = getTextHost().getText()).matches(
				"[A-Za-z0-9]([A-Za-z0-9\\.-]*[A-Za-z0-9])?"
				)
				// check port, of at most nine digits so that it parses as an int
				|| !getTextPort().getText().matches("\\d{1,9}")
				// check user
				|| (user = getTextUser().getText()).trim().length() == 0
				// check port range
				|| (port = Integer.parseInt(getTextPort().getText())) < 1 || port > 65535
				// with an empty password field a saved password must exist
				|| (getTextPwd().getPassword().length == 0 && cfg.getConnectPwd(host, port, user) == null);
		
		// Because the button state mirrors the result, the connect listener can parse the port
		// without validating it again.
		getBtnConnect().setEnabled(!failed);
		return !failed;
	}
	
	private void initialize() {
		setSize(width, height);
		setResizable(false);
		
		// Centres the dialog on screen. On a 1920x1080 screen, (1920-350)/2 = 785 and
		// (int)(1080-225)/2 = 427.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(
				(int) (dim.getWidth()-width)/2,
				(int) (dim.getHeight()-height)/2
				);
		
		setLayout(new BorderLayout());
		setContentPane(getPanelEnter());
		
		// The fields start empty or hold a saved entry, so this sets the initial enabled state of
		// the connect button.
		check();
	}
	
	private JPanel getPanelSubmit() {
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(getBtnCancel(), BorderLayout.WEST);
		jp.add(getBtnConnect(), BorderLayout.EAST);
		
		return jp;
	}
	
	/**
	 * Used on the host and port fields. If the password field was not typed into (for example, it
	 * holds a saved entry's mask), it is cleared, so a mask is never kept for a different host or
	 * port.
	 */
	private class DChangedKeyAdapter extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			if (!pwdChanged)  {
				textPwd.setText(null);
				textPwd.updateUI();
			}
			check();
		}
	}
	
	private JButton getBtnCancel() {
		if(btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(LBL_CANCEL);
			btnCancel.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Only success is reset; info keeps its null value.
							success = false;
							setVisible(false);
						}
					}
					);
		}
		
		return btnCancel;
	}
	
	private JButton getBtnConnect() {
		if(btnConnect == null) {
			btnConnect = new JButton();
			btnConnect.setText(LBL_CONNECT_);
			btnConnect.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							String user = getTextUser().getText();
							String host = getTextHost().getText();
							// Cannot fail, because the button is enabled only after check()
							// accepted the port.
							int port = Integer.parseInt(getTextPort().getText());
							
							// changed password
							if (pwdChanged && getTextPwd().getPassword().length > 0) {
								String pwd = new String(getTextPwd().getPassword());
								info = new Config.ConnectInfo(host, port, user, pwd, true);
							} else {
								info = cfg.getConnectPwd(host, port, user);
							}
							success = true;
							
							setVisible(false);
						}
					}
					);
			// Enter triggers this button whenever it is enabled.
			getRootPane().setDefaultButton(btnConnect);
		}
		return btnConnect;
	}
	
	private JPanel getPanelEnter() {
		JPanel jp = new JPanel(new GridBagLayout());
		
		Util.addJComponent(jp,
		Util.createStandardButton(LBL_REMOVE_ENTRY,	REMOVE_ICON, 
			new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ConnectItem ci = (ConnectItem) cBoxSaved.getSelectedItem();
				
				if (ci != null) {
					// Removing the selected item changes the combo selection, which fires the
					// combo's listener and refills the fields.
					cfg.removeConnect(ci.getInfo());
				}
				getCBoxSaved().removeItem(ci);
			}
		}, null),
		  2, 0);
		
		// Labels fill column 0, rows 0–4, right-aligned. The combo sits at column 1, row 0. The
		// text fields below it span two columns, and the submit panel takes row 5 across three
		// columns.
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridy = 0;
		gbc.insets = Util.STD_INSETS;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		
		gbc.gridx = 0;
		
		addJComponents(gbc, true, jp, 
				new JLabel(LBL_SAVED_),
				new JLabel(LBL_HOST_),
				new JLabel(LBL_PORT_),
				new JLabel(LBL_USERNAME_),
				new JLabel(LBL_PASSWORD_)
				);
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		jp.add(getCBoxSaved(), gbc);
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		
		addJComponents(gbc, true, jp,
				getTextHost(),
				getTextPort(),
				getTextUser(),
				getTextPwd()
				);
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 3;
		jp.add(getPanelSubmit(), gbc);
		
		return jp;
	}
	
	/**
	 * Places each component with the same constraints and advances gridy (vertical) or gridx.
	 * GridBagLayout copies the constraints on add, so reusing gbc is fine. The caller's gbc is
	 * left advanced: five labels starting at gridy 0 leave it at 5.
	 */
	private static void addJComponents(
			GridBagConstraints gbc, boolean vertical,
			JPanel to, JComponent ... jc ) {
		if (jc == null || gbc == null || to == null)
			return;
		
		for (int i = 0; i < jc.length; i++) {
			to.add(jc[i], gbc);
			if (vertical) gbc.gridy++;
			else gbc.gridx++;
		}
	}
	
	/**
	 * The user is fixed to "admin" and the field is disabled, so only a saved entry can put
	 * another user here.
	 */
	private JTextField getTextUser() {
		if(textUser == null) {
			textUser = new JTextField();
			textUser.setMaximumSize(new Dimension(Integer.MAX_VALUE, 19));
			textUser.setText("admin");
			textUser.setEnabled(false);
			textUser.setToolTipText(LBL_ONLY_ADMIN_USER);
		}
		return textUser;
	}
	
	private JPasswordField getTextPwd() {
		if (textPwd == null) {
			textPwd = new JPasswordField();
			textPwd.setMaximumSize(new Dimension(Integer.MAX_VALUE, 19));
			textPwd.addKeyListener(new KeyAdapter() {
				// Any released key, including navigation keys, counts as a typed password.
				public void keyReleased(KeyEvent e) {
					pwdChanged = true;
					check();
				}
			});
		}
		
		return textPwd;
	}
	
	private JTextField getTextPort() {
		if (textPort == null) {
			textPort = new JTextField();
			textPort.setMaximumSize(new Dimension(Integer.MAX_VALUE, 19));
			textPort.addKeyListener(new DChangedKeyAdapter());
		}
		return textPort;
	}
	
	private JTextField getTextHost() {
		if (textHost == null) {
			textHost = new JTextField();
			textHost.setMaximumSize(new Dimension(Integer.MAX_VALUE, 19));
			textHost.addKeyListener(new DChangedKeyAdapter());
		}
		return textHost;
	}
	
	/**
	 * The listener is attached on the first call only. Each call refills the items from
	 * cfg.getConnects(). Adding the first item to an empty combo selects it and fires the
	 * listener, so the first saved entry fills the fields at creation.
	 */
	private JComboBox getCBoxSaved() {
		if(cBoxSaved == null) {
			cBoxSaved = new JComboBox();
			cBoxSaved.setPreferredSize(new java.awt.Dimension(32,19));
			cBoxSaved.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE,19));
			cBoxSaved.setMinimumSize(new java.awt.Dimension(32,19));
			cBoxSaved
			.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ConnectItem ci = (ConnectItem) cBoxSaved.getSelectedItem();
					if (ci != null) {
						getTextHost().setText(ci.getHost());
						getTextPort().setText(ci.getPort());
						getTextUser().setText(ci.getUser());
						getTextPwd().setText(ci.getPwd());
					} else {
						getTextHost().setText("");
						getTextPort().setText("");
						getTextUser().setText("admin");
						getTextPwd().setText("");
					}
					// the password field holds no typed password now
					pwdChanged = false;
					check();
				}
			}
					);
		} else {
			cBoxSaved.removeAllItems();
		}
		
		for (Config.ConnectInfo info : cfg.getConnects()) {
			cBoxSaved.addItem(new ConnectItem(info));
		}
		
		return cBoxSaved;
	}
	
	/**
	 * Wraps a saved ConnectInfo for the combo box. toString supplies the display text, and the
	 * real password never reaches the field.
	 */
	private static class ConnectItem {
		private static final String DUMMY_PWD = "********";
		private final String pwd;
		private final Config.ConnectInfo info;
		
		public ConnectItem(Config.ConnectInfo info) {
			this.info = info;
			// An entry with a non-empty pwdEnc shows "********"; one without shows an empty field.
			// Since pwdChanged is false after selection, connect then uses cfg.getConnectPwd.
			this.pwd = info.pwdEnc.length() > 0 ? DUMMY_PWD : "";
		}
		
		public String getHost() {
			return info.host;
		}
		
		public String getPort() {
			return Integer.toString(info.port);
		}
		
		public String getUser() {
			return info.user;
		}
		
		public String getPwd() {
			return pwd;
		}
		
		public Config.ConnectInfo getInfo() {
			return info;
		}
		
		@Override
		public String toString() {
			return info.toString();
		}
	}
}
