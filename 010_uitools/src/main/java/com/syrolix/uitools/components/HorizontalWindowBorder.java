/*
 * Drag strip fixed at 6 pixels high and 6 to 400 wide, preferring 200.
 */
package com.syrolix.uitools.components;

import java.awt.Dimension;

class HorizontalWindowBorder extends WindowBorderComponent {

    public HorizontalWindowBorder() {
        setMinimumSize(new Dimension(6, 6));
        setMaximumSize(new Dimension(400, 6));
        setPreferredSize(new Dimension(200, 6));

    }
}
