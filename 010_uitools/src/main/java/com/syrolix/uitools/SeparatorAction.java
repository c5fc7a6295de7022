/*
 * An Action whose actionPerformed does nothing, so triggering it has no effect.
 */
package com.syrolix.uitools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SeparatorAction extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
