/*
 * Tests the licence check made at program start, using a licence file under user.home. freshStart
 * clears the provider's singleton so that each call builds a new manager, as a new run of the
 * program would. The @Before step deletes the licence file so each test starts unlicensed. The
 * tests cover three cases: the first check installs an evaluation licence and reports it with a
 * non-fatal LicenseException; a COMMERCIAL licence with arbitrary signature bytes is refused; and
 * an evaluation licence dated 40 days back raises an exception that asks the program to exit.
 */
package com.syrolix.tools.security.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** The licence check at start, with user.home in a temporary folder. */
public class LicenseCheckTest {

   /**
    * Product details passed to checkLicense; only the name, the version 1.0.4 and the title carry
    * values.
    */
   static final ProductInfo PRODUCT = new ProductInfo() {
      public String getName() {
         return "AltiProject";
      }

      public int[] getVersion() {
         return new int[] { 1, 0, 4 };
      }

      public String getTitle() {
         return "AltiProject 1.0.4";
      }

      public String getDescription() {
         return "";
      }
   };

   /** A manager as a new start of the program gets it. */
   static LicenseManager freshStart() {
      // Clearing INSTANCE makes getInstance build a new provider instead of returning the one from
      // an earlier call.
      LicenseManagerProvider.INSTANCE = null;
      return LicenseManagerProvider.getInstance().getLicenseManager(new File("starter.jar"));
   }

   @Before
   public void noLicenseInstalled() {
      new File(System.getProperty("user.home")).mkdirs();
      // delete simply returns false when no licence file is there yet.
      new File(LocalLicenseManager.getFileName()).delete();
   }

   @Test
   public void firstCheckInstallsAnEvaluationLicenseAndSecondIsSilent() throws Exception {
      try {
         freshStart().checkLicense(PRODUCT);
         fail("the first check must say that an evaluation licence was installed");
      } catch (LicenseException e) {
         assertTrue(e.getMessage().contains("An Evaluation License has been installed"));
         assertFalse(e.shouldExit());
      }
      assertTrue(new File(LocalLicenseManager.getFileName()).isFile());

      // The second start finds the installed evaluation licence and checks it without throwing.
      LicenseManager second = freshStart();
      second.checkLicense(PRODUCT);
      assertEquals(LicenseType.EVAL, second.getValidatedLicense().getLicenseType());
   }

   @Test
   public void commercialLicenseFileIsRefused() throws Exception {
      License commercial = new License(new Date(), LicenseType.COMMERCIAL);
      // Arbitrary bytes; the test only expects the refusal message to come back.
      commercial.setSignature(new byte[] { 1, 2, 3 });
      freshStart().installLicense(commercial);
      try {
         freshStart().checkLicense(PRODUCT);
         fail("a COMMERCIAL licence must be refused");
      } catch (LicenseException e) {
         assertEquals("The program license cannot be authenticated for technical reasons. Your system is probably corrupted. Please contact product support.", e.getMessage());
      }
   }

   @Test
   public void expiredLicenseEndsTheProgram() throws Exception {
      // Forty days in milliseconds is 40 × 24 × 3600 × 1000 = 3,456,000,000, which is beyond the
      // int range; starting with the long literal 40L keeps the product from overflowing.
      License old = new License(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000), LicenseType.EVAL);
      freshStart().installLicense(old);
      try {
         freshStart().checkLicense(PRODUCT);
         fail("an expired licence must be refused");
      } catch (LicenseException e) {
         assertTrue(e.getMessage().startsWith("Your license has expired."));
         assertTrue(e.shouldExit());
      }
   }
}
