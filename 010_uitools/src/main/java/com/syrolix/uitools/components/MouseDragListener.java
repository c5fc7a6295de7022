/*
 * Callback for a drag that receives the pointer position; CustomFrame's resize listeners implement
 * it.
 */
package com.syrolix.uitools.components;

import java.awt.Point;

public interface MouseDragListener {

    void mouseDraggedTo(Point p);
}
