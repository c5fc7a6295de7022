package com.syrolix.afaire.starter;

import static org.junit.Assert.assertTrue;

import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManagerProvider;
import com.syrolix.afaire.gui.main.Afaire;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the packaged program as README says, in a copy of the application folder (the working
 * directory is target/gui-tests), and waits for
 * its main window on the first portfolio. Needs a display (xvfb-run) and xwininfo.
 */
public class ProgramStartIT {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   static void copy(Path from, Path to) throws Exception {
      try (Stream<Path> paths = Files.walk(from)) {
         for (Path p : (Iterable<Path>) paths::iterator) {
            Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
         }
      }
   }

   static String windows() throws Exception {
      Process p = new ProcessBuilder("xwininfo", "-root", "-tree").redirectErrorStream(true).start();
      StringBuilder sb = new StringBuilder();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
         for (String line; (line = r.readLine()) != null;) {
            sb.append(line).append('\n');
         }
      }
      return sb.toString();
   }

   @Test
   public void mainWindowOpensOnTheFirstPortfolio() throws Exception {
      File app = new File(folder.getRoot(), "afaire");
      copy(Paths.get("..", "afaire"), app.toPath());
      // a new install: no portfolio in examples/ yet
      for (File f : new File(app, "examples").listFiles()) {
         f.delete();
      }
      // the first start's evaluation licence, installed by the code itself, so that this start
      // is the silent second one
      new File(System.getProperty("user.home")).mkdirs();
      try {
         LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE).checkLicense(Afaire.getProductInfo());
      } catch (LicenseException e) {
         // "An Evaluation License has been installed"
      }
      Process program = new ProcessBuilder("java", "-Duser.home=" + System.getProperty("user.home"), "-Duser.country=US", "-jar", "starter.jar")
            .directory(app).inheritIO().start();
      try {
         String title = "\"AltiProject 1.0.4 - \"My First Project\"\"";
         File portfolio = new File(app, "examples/bathroom-renovation.aprjx");
         Path recent = Paths.get(System.getProperty("user.home"), ".altiproject-1.0.x", "recent-files.xml");
         boolean shown = false;
         for (int i = 0; i < 60 && !shown; i++) {
            Thread.sleep(1000);
            // the portfolio is listed once it is open in the window
            shown = Files.isRegularFile(recent) && new String(Files.readAllBytes(recent), "UTF-8").contains(portfolio.getPath())
                  && windows().contains(title);
         }
         assertTrue("the main window shows the first portfolio", shown);
         assertTrue(new String(Files.readAllBytes(portfolio.toPath()), "UTF-8").contains("<name>My First Project</name>"));
      } finally {
         program.destroy();
      }
   }
}
