/*
 * Supplies the header and footer formats printed on each table page.
 */
package com.syrolix.afaire.gui.actions;

import java.text.MessageFormat;

public interface PrintDecoration {
	public MessageFormat getHeader();

	public MessageFormat getFooter();
}
