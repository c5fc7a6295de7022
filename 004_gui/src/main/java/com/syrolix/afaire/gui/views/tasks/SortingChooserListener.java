package com.syrolix.afaire.gui.views.tasks;

/**
 * Notification of changes in the sorting order
 */
interface SortingChooserListener
{
	/**
	 * Fired when the field is changed
	 * @param field
	 * @param direction
	 */
	public void fieldChanged( int field, int direction);
}
