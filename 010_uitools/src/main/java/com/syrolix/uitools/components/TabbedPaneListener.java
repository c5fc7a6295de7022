/*
 * Callback pair that receives the index of a tab as it is shown or hidden.
 */
package com.syrolix.uitools.components;

public interface TabbedPaneListener {
	public void tabShown(int index);

	public void tabHidden(int index);
}
