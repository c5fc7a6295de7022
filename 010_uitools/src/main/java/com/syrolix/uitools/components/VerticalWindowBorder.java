/*
 * Border strip fixed at 6 pixels wide, stretching vertically between 6 and 400 pixels.
 */
package com.syrolix.uitools.components;

import java.awt.Dimension;

class VerticalWindowBorder extends WindowBorderComponent {

	public VerticalWindowBorder() {
		setMinimumSize(new Dimension(6,
				6));
		setMaximumSize(new Dimension(6, 400));
		setPreferredSize(new Dimension(6, 200));
	}
}
