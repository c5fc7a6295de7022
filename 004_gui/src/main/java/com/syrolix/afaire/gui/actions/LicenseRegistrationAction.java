package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.tools.security.license.License;
import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManager;
import com.syrolix.tools.security.license.LicenseManagerProvider;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Registers a licence file: it is read, checked against this product and installed.
 */
public class LicenseRegistrationAction extends AbstractAction {

	public LicenseRegistrationAction() {
		super("License registration...");
		putValue(SHORT_DESCRIPTION, "Install a license file");
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION)
			return;
		LicenseManager manager = LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE);
		try {
			// checkLicense checks the license that getLicense has just read
			License license = manager.getLicense(chooser.getSelectedFile().getPath());
			manager.checkLicense(Afaire.getProductInfo());
			manager.installLicense(license);
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>Your " + license.getLicenseType().getLabel()
					+ " license was installed.</html>", "License registration", JOptionPane.INFORMATION_MESSAGE);
		} catch (LicenseException ex) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>" + ex.getMessage() + "</html>", "License Validation Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException | ClassNotFoundException ex) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), "License Validation Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
