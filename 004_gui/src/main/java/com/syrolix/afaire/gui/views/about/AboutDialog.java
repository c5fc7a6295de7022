package com.syrolix.afaire.gui.views.about;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.tools.security.license.License;
import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManagerProvider;
import com.syrolix.tools.security.license.LicenseType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.InsetsUIResource;

public class AboutDialog extends StandardDialog{

	/**
	 * The main frame owns the dialog once it exists; before that the owner is null, so the dialog
	 * can open without a main window.
	 */
	public AboutDialog() throws HeadlessException {
		super(MainFrame.isInitialized()?MainFrame.getInstance():null );
		setTitle("About AltiProject...");
	}

	@Override
	public ButtonPanel createButtonPanel() {
		// The single Close button disposes the dialog, which also ends the modal wait begun in
		// setVisible.
		return new ButtonPanel() {
			{
				setBackground(Color.WHITE);

				addButton(new JButton(new AbstractAction("Close") {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				}));

				setBorder(new EmptyBorder(4, 0, 4, 4));
			}
		};
	}
	

	@Override
	public JComponent createBannerPanel() {
		
		// The version array needs at least three elements; for example {1, 2, 3} shows as Version
		// 1.2.3.
		int[] v = Afaire.PRODUCT_INFO.getVersion();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		
		return new BannerPanel(Afaire.PRODUCT_INFO.getName(), "Version "+v[0]+"."+v[1]+"."+v[2]+"\n" +
				"Copyright (c) 2009 - "+year+" Sample Software Inc.") {
			{
				setBackground(Color.WHITE);
				Font font = getTitleFont();
				// Each font is scaled from its own size: a 12-point title becomes 24 points and a
				// 12-point subtitle becomes 18 points.
				setTitleFont(font.deriveFont(2.0f * font.getSize2D()));
				font = getSubTitleFont();
				setSubTitleFont(font.deriveFont(1.5f * font.getSize2D()));
				// The pack call in setVisible uses this preferred size, so the banner asks for 550
				// by 100 pixels.
				setPreferredSize(new Dimension(550, 100));
			}
		};
	}

	@Override
	public JComponent createContentPanel() {
		return new JPanel() {
			{
				setBackground(Color.WHITE);
				JTabbedPane jtp = Afaire.makeTabbedPane();
				jtp.add("Registration Info", new RegistrationInfoPanel());
				
				setLayout(new BorderLayout());
				add(jtp, BorderLayout.CENTER);
			}
		};
	}

	@Override
	public void setVisible(boolean visible) {
		// The dialog is packed before it is centred so that centerWindow works from the final
		// size. setModal comes before super.setVisible so that showing blocks until the dialog
		// closes. The same steps also run when visible is false.
		pack();	
		JideSwingUtilities.centerWindow(this);
		setModal(true);
		super.setVisible(visible);
	}
	
	
	/**
	 * Lays out the license as a two-column grid of label and value rows, with a filler below that
	 * takes the spare height.
	 */
	private static class RegistrationInfoPanel extends JPanel
	{
		private RegistrationInfoPanel() 
		{
			super();
			setLayout(new GridBagLayout());
			License license = null;
			try {
				try {
					license = LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE).getLicense();
				} catch (IOException | ClassNotFoundException e) {
					// no readable license: treat as an evaluation starting at the reference file's date
					license = new License(new Date(Afaire.REFERENCE_FILE.lastModified()), LicenseType.EVAL);
				}
				
				// Each value is a non-editable text field with a null background, so it takes the
				// panel's colour while its text stays selectable.
				JTextField customerField = new JTextField();
				customerField.setBackground(null);
				customerField.setBorder(new EmptyBorder(1,1,1,1));
				customerField.setEditable(false);
				// Evaluation licenses show Anonymous; every other type shows the name and company
				// from makeCustomerIdentification.
				customerField.setText(license.getLicenseType()==LicenseType.EVAL?"Anonymous":makeCustomerIdentification(license));

				
				JTextField customerEMailField = new JTextField();
				customerEMailField.setBackground(null);
				customerEMailField.setBorder(new EmptyBorder(1,1,1,1));
				customerEMailField.setEditable(false);
				String customerEMail = license.getEmail();
				// A null or empty address shows as N/A.
				if (customerEMail==null || customerEMail.length()==0)
					customerEMail = "N/A";
				customerEMailField.setText(customerEMail);
				
				JTextField licenseTypeField = new JTextField();
				licenseTypeField.setBackground(null);
				licenseTypeField.setBorder(new EmptyBorder(1,1,1,1));
				licenseTypeField.setEditable(false);
				LicenseType licenseType = license.getLicenseType();
				// EVAL and ANP each get their own wording; every other type shows as Commercial.
				licenseTypeField.setText(licenseType==LicenseType.EVAL?"Commercial Evaluation" : licenseType==LicenseType.ANP?"Academic / Non Profit":"Commercial");
				
				JTextField expiryDateField = new JTextField();
				expiryDateField.setBackground(null);
				expiryDateField.setEditable(false);
				expiryDateField.setBorder(new EmptyBorder(1,1,1,1));
				// Perpetual types show no date; otherwise the expiry is formatted in the default
				// locale's date style.
				expiryDateField.setText(licenseType.isPerpetual()?"Perpetual":SimpleDateFormat.getDateInstance().format(license.getExpiryDate()));
				
				JTextField coversField = new JTextField();
				coversField.setBackground(null);
				coversField.setEditable(false);	
				coversField.setBorder(new EmptyBorder(1,1,1,1));
				int amount = license.getAmount();
				// Only amounts above one take the plural: 3 gives 3 users, 1 gives 1 user, and 0
				// gives 0 user.
				coversField.setText(""+amount+" user"+(amount>1?"s":""));

				JTextField goodforField = new JTextField();
				goodforField.setBackground(null);
				goodforField.setBorder(new EmptyBorder(1,1,1,1));
				goodforField.setEditable(false);
				license.getMinVersion();
				license.getMaxVersion();
				goodforField.setText("1.0.*");
				
				
				
				// Rows appear in the order they are added; each field's REMAINDER width closes its
				// row.
				JLabel customerLabel = new JLabel("Customer:   ");
				customerLabel.setLabelFor(customerField);
				add(customerLabel, getLabelConstraints());
				add(customerField,getDataFieldConstraints());
				JLabel customerEMailLabel = new JLabel("Customer E-Mail:   ");
				customerEMailLabel.setLabelFor(customerEMailField);
				add(customerEMailLabel, getLabelConstraints());
				add(customerEMailField,getDataFieldConstraints());
				JLabel licenseTypeLabel = new JLabel("License Type:   ");
				licenseTypeLabel.setLabelFor(licenseTypeField);
				add(licenseTypeLabel, getLabelConstraints());
				add(licenseTypeField,getDataFieldConstraints());
				JLabel expiryDateLabel = new JLabel("Validity:   ");
				expiryDateLabel.setLabelFor(expiryDateField);
				add(expiryDateLabel, getLabelConstraints());
				add(expiryDateField,getDataFieldConstraints());
				JLabel coversLabel = new JLabel("Covers:   ");
				coversLabel.setLabelFor(coversField);
				add(coversLabel, getLabelConstraints());
				add(coversField,getDataFieldConstraints());
				JLabel goodForLabel = new JLabel("Good for Version:   ");
				goodForLabel.setLabelFor(goodforField);
				add(goodForLabel, getLabelConstraints());
				add(goodforField,getDataFieldConstraints());
				
				
				
				// The filler's vertical weight takes the spare height, which keeps the rows at the
				// top.
				add(new NullPanel(), getFillerConstraints());
				
				
			} catch (LicenseException e) {
			}
			
		}
		private String makeCustomerIdentification(License lic)
		{
			return lic.getFname()+" "+lic.getLname()+" - "+lic.getCompany();
		}
		
		private GridBagConstraints getDataFieldConstraints()
		{
			GridBagConstraints gbc = new GridBagConstraints();
			// REMAINDER ends the row, and a weight of 1.0 gives this column all the extra width.
			gbc.gridwidth=GridBagConstraints.REMAINDER;
			gbc.gridheight=1;
			gbc.weightx=1.0;
			gbc.weighty=0.0;
			gbc.fill=GridBagConstraints.BOTH;
			gbc.insets=new InsetsUIResource(2,2,2,2);
			return gbc;
		}		
		private GridBagConstraints getLabelConstraints()
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth=1;
			gbc.gridheight=1;
			gbc.weightx=0.0;
			gbc.weighty=0.0;
			gbc.fill=GridBagConstraints.BOTH;
			gbc.insets=new InsetsUIResource(2,2,2,2);
			return gbc;
		}	
		private GridBagConstraints getFillerConstraints()
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth=GridBagConstraints.REMAINDER;
			gbc.gridheight=1;
			gbc.weightx=1.0;
			// These are the only constraints with vertical weight, so only the filler grows with
			// the panel's height.
			gbc.weighty=1.0;
			gbc.fill=GridBagConstraints.BOTH;
			gbc.insets=new InsetsUIResource(2,2,2,2);
			return gbc;
		}	
			
	}

}
