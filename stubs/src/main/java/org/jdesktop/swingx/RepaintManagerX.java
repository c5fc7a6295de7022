/*
 * Stand-in for SwingX 0.9.1's RepaintManagerX, which JXPanel installs: the library's own calls
 * Container.getPeer(), gone since Java 9, and fails on every repaint. This one does its work on
 * Java 17: a region repainted inside a translucent JXPanel is repainted on that panel, so the
 * panel's alpha is applied to it. It precedes the SwingX jar on the class path.
 */
package org.jdesktop.swingx;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

public class RepaintManagerX extends RepaintManager {

   @Override
   public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
      JComponent target = c;
      int targetX = x;
      int targetY = y;
      int dx = 0;
      int dy = 0;
      // the outermost translucent JXPanel that is shown gets the region, in its own coordinates
      for (Container p = c; p instanceof JComponent && p.isVisible() && p.isDisplayable(); p = p.getParent()) {
         if (p instanceof JXPanel && ((JXPanel) p).getAlpha() < 1f) {
            target = (JComponent) p;
            targetX = x + dx;
            targetY = y + dy;
         }
         dx += p.getX();
         dy += p.getY();
      }
      super.addDirtyRegion(target, targetX, targetY, w, h);
   }
}
