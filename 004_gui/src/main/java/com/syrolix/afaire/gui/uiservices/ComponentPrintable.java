/*
 * Prints a component at half scale, tiled over as many pages as its scaled size needs. The print
 * method works out a grid of pages from the stored size. It then shifts the graphics so that the
 * requested page shows its own tile, and paints the component with Swing double buffering switched
 * off.
 */
package com.syrolix.afaire.gui.uiservices;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.RepaintManager;

public class ComponentPrintable implements Printable{

    private Component componentToBePrinted;
    /**
     * Size used to count the pages; the one-argument constructor uses the component's size at
     * construction time.
     */
    private Dimension componentSize;

    public ComponentPrintable(Component componentToBePrinted) {
        this(componentToBePrinted, componentToBePrinted.getSize());
    }

    /** @param printedSize the size the component paints when printed, which may exceed its own */
    public ComponentPrintable(Component componentToBePrinted, Dimension printedSize) {
        this.componentToBePrinted = componentToBePrinted;
        componentSize = printedSize;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int page) {
        double pageWidth = pageFormat.getImageableWidth();
        double pageHeight = pageFormat.getImageableHeight() ;
        double factor = 0.5d ;
        // Example: a size of 1200x900 scales to 600x450, and on a 500x700 imageable area that
        // gives 1+1=2 pages per row and 1+0=1 per column, so pages 0 and 1 exist.
        int pagesPerRow = 1 + (int)((componentSize.width*factor)/pageWidth) ;
        int pagesPerColumn = 1 + (int)((componentSize.height*factor)/pageHeight) ;
        int totalNumberOfPages = pagesPerRow * pagesPerColumn ;
        int pageX = page % pagesPerRow ;
        int pageY = page / pagesPerRow ;
        if (page > (totalNumberOfPages-1)) {
            return NO_SUCH_PAGE ;
        }
        Graphics2D g2d = (Graphics2D)g ;
        // Shifting the origin left and up by whole page widths and heights brings tile (pageX,
        // pageY) into the imageable area; page 1 above moves 500 units left.
        g2d.translate(pageFormat.getImageableX()-(pageX*pageWidth),pageFormat.getImageableY()-(pageY*pageHeight));
        g2d.scale(factor,factor);
        // Double buffering is switched off on the component's RepaintManager for the print call
        // and switched back on afterwards.
        disableDoubleBuffering(this.componentToBePrinted);
        this.componentToBePrinted.print(g2d);
        enableDoubleBuffering(componentToBePrinted);
        return PAGE_EXISTS;
    }

  public static void disableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(false);
  }

  public static void enableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(true);
  }
}
