/*
 * Menu action that opens a new product information dialog each time it fires.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.views.about.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action used to display the product information dialog.
 **/
public class AboutAction extends AbstractAction
{
	//- PUBLIC METHODS
	public AboutAction()
	{
		// The label is built once, at construction, from the product name.
		super( "About " + Afaire.PRODUCT_INFO.getName() + "..." );
	}
	
	//--------------------------------------------------------------------------
	public void actionPerformed( ActionEvent p_ae )
	{
		// A fresh dialog is created on every invocation; none is kept.
		AboutDialog ad = new AboutDialog();
		ad.setVisible( true );
	}
}
