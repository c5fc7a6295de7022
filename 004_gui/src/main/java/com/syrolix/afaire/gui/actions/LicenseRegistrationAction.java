package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.tools.security.license.HexUtils;
import com.syrolix.tools.security.license.License;
import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManager;
import com.syrolix.tools.security.license.LicenseManagerProvider;
import com.syrolix.tools.security.license.LicenseType;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Registers a licence file: it is read, checked against this product and installed; a file that
 * is refused or cannot be read leaves the installed licence and the session's licence as they were.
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
		File installed = new File(Registry.REGISTRY_DIR, "license.lic");
		try {
			String fname = chooser.getSelectedFile().getPath();
			// getLicense puts an evaluation license in place of a file it cannot read: the file is
			// read first as getLicense reads it, so that an unreadable one changes nothing
			new License(new Date(), LicenseType.EVAL).readExternal(new ObjectInputStream(new ByteArrayInputStream(HexUtils._fromHexFile(fname))));
			byte[] before = Files.readAllBytes(installed.toPath());
			License license;
			try {
				// checkLicense checks the license that getLicense has just read
				license = manager.getLicense(fname);
				manager.checkLicense(Afaire.getProductInfo());
			} catch (LicenseException ex) {
				// refused: the installed license stays, and is the session's license again
				Files.write(installed.toPath(), before);
				manager.getLicense(installed.getPath());
				throw ex;
			}
			manager.installLicense(license);
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>Your " + license.getLicenseType().getLabel()
					+ " license was installed.</html>", "License registration", JOptionPane.INFORMATION_MESSAGE);
		} catch (LicenseException ex) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>" + ex.getMessage() + "</html>", "License Validation Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException | ClassNotFoundException | NumberFormatException ex) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), "License Validation Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
