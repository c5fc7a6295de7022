/*
 * Square border piece fixed at 6 by 6 pixels for its minimum, maximum and preferred size.
 */
package com.syrolix.uitools.components;

import java.awt.Dimension;

class WindowCorner extends WindowBorderComponent {

	public WindowCorner() {
		super();
		setMinimumSize(new Dimension(6,
				6));
		setMaximumSize(new Dimension(6,
				6));
		setPreferredSize(new Dimension(6,
				6));
	}
}
