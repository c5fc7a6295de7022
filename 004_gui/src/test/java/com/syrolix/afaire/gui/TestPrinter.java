/*
 * Acts both as the print-service lookup and as the only print service that lookup returns, so any
 * lookup, default or by flavor, leads to this one object. A job reads the document's print data as
 * a Pageable and renders page after page into an off-screen image until the printable answers
 * NO_SUCH_PAGE. Each page that printed adds its PageFormat to the shared, synchronized PAGES list,
 * which tests can read after a print to count pages and check their format. Only the
 * service-formatted pageable and printable flavors are accepted, no attributes are reported, and
 * listener registrations are ignored.
 */
package com.syrolix.afaire.gui;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * The tests' printer, found by PrinterJob through META-INF/services where the machine has none:
 * a job prints each page of the document, as a printer does, and keeps the page format.
 */
public class TestPrinter extends PrintServiceLookup implements PrintService {

   /** The page formats of the pages printed so far. */
   static final List<PageFormat> PAGES = Collections.synchronizedList(new ArrayList<PageFormat>());

   /**
    * The flavor and attribute filters are ignored, so every request gets this same printer.
    */
   public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
      return getPrintServices();
   }

   public PrintService[] getPrintServices() {
      return new PrintService[] { this };
   }

   /**
    * No multi-document services are offered.
    */
   public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
      return new MultiDocPrintService[0];
   }

   public PrintService getDefaultPrintService() {
      return this;
   }

   public String getName() {
      return "Test printer";
   }

   public DocPrintJob createPrintJob() {
      return new DocPrintJob() {
         public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
               Pageable pageable = (Pageable) doc.getPrintData();
               // The loop has no upper bound; it ends only when a page answers NO_SUCH_PAGE or
               // when something throws.
               for (int page = 0;; page++) {
                  PageFormat format = pageable.getPageFormat(page);
                  // The image is sized from the format's width and height, truncated to int, so
                  // the page's painting code really runs on a full-size surface.
                  BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                  if (pageable.getPrintable(page).print(image.createGraphics(), format, page) == Printable.NO_SUCH_PAGE) {
                     return;
                  }
                  // Only pages that printed are recorded; for a two-page document, pages 0 and 1
                  // add two formats and page 2 ends the job.
                  PAGES.add(format);
               }
            } catch (Exception e) {
               // Any failure, including the cast or a painting error, reaches the caller as a
               // PrintException.
               throw new PrintException(e);
            }
         }

         public PrintService getPrintService() {
            return TestPrinter.this;
         }

         // Jobs report no attributes, and the listener methods below keep nothing.
         public PrintJobAttributeSet getAttributes() {
            return null;
         }

         public void addPrintJobListener(PrintJobListener listener) {
         }

         public void removePrintJobListener(PrintJobListener listener) {
         }

         public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
         }

         public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
         }
      };
   }

   public DocFlavor[] getSupportedDocFlavors() {
      return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
   }

   public boolean isDocFlavorSupported(DocFlavor flavor) {
      return flavor.equals(DocFlavor.SERVICE_FORMATTED.PAGEABLE) || flavor.equals(DocFlavor.SERVICE_FORMATTED.PRINTABLE);
   }

   /**
    * An empty set each time, so no service attribute is ever reported.
    */
   public PrintServiceAttributeSet getAttributes() {
      return new HashPrintServiceAttributeSet();
   }

   public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
      return null;
   }

   public Class<?>[] getSupportedAttributeCategories() {
      return new Class<?>[0];
   }

   public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
      return false;
   }

   public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
      return null;
   }

   public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
      return null;
   }

   public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
      return false;
   }

   public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
      return null;
   }

   public ServiceUIFactory getServiceUIFactory() {
      return null;
   }

   public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
   }

   public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
   }

   /**
    * Every TestPrinter equals every other, so two instances count as the same printer, and the
    * constant hashCode keeps hashing consistent with that.
    */
   public boolean equals(Object o) {
      return o instanceof TestPrinter;
   }

   public int hashCode() {
      return 1;
   }
}
