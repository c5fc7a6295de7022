/*
 * Tests AutoPanel on a SampleUIObjectSubclass. Its text fields show the object's values,
 * getEditedObject writes the edits back into the same object, and an IntegrityException from a
 * PanelIntegrityChecker comes out of checkIntegrity carrying the field to focus. collectTextFields
 * walks the component tree depth-first in child order, so the tests can address fields by
 * position.
 */
package com.syrolix.uitools.autoui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.syrolix.uitools.autoui.samples.objectmodel.SampleUIObjectSubclass;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/** The AutoUIDemo job: the panel of its dialog on SampleUIObjectSubclass. */
public class AutoPanelTest {

   private static void collectTextFields(Container container, List<JTextField> fields) {
      for (Component c : container.getComponents()) {
         // The text field inside a JSpinner's editor is not counted, so only plain text fields are
         // gathered.
         if (c instanceof JTextField && !(c.getParent() instanceof javax.swing.JSpinner.DefaultEditor)) {
            fields.add((JTextField) c);
         } else if (c instanceof Container) {
            collectTextFields((Container) c, fields);
         }
      }
   }

   @Test
   public void editedValuesAreReadBackIntoTheObject() throws Exception {
      SampleUIObjectSubclass sample = new SampleUIObjectSubclass();
      sample.setSecondLastName("Doe");
      AutoPanel<SampleUIObjectSubclass> panel = new AutoPanel<SampleUIObjectSubclass>(sample, new HashMap<Object, Object>());
      List<JTextField> fields = new ArrayList<JTextField>();
      collectTextFields(panel, fields);
      // login, first, last, second login, second first, second last
      assertEquals(6, fields.size());
      // Index 5 is the second last name, which was set to Doe before the panel was built, so the
      // panel opens on the object's current values.
      assertEquals("Doe", fields.get(5).getText());
      fields.get(0).setText("jdoe");
      fields.get(4).setText("Jane");

      SampleUIObjectSubclass edited = panel.getEditedObject();
      // The panel edits the given object in place and does not hand back a copy.
      assertSame(sample, edited);
      assertEquals("jdoe", edited.getLoginName());
      assertEquals("Jane", edited.getSecondFirstName());
      // Doe is still there because its field was never changed.
      assertEquals("Doe", edited.getSecondLastName());
   }

   @Test
   public void refusedValueNamesItsField() throws Exception {
      // The new object has no login name, so this checker throws as soon as checkIntegrity runs.
      AutoPanel<SampleUIObjectSubclass> panel = new AutoPanel<SampleUIObjectSubclass>(new SampleUIObjectSubclass(),
            new HashMap<Object, Object>(), new PanelIntegrityChecker<SampleUIObjectSubclass>() {
               public void checkIntegrity(SampleUIObjectSubclass data) throws IntegrityException {
                  if (data.getLoginName() == null || data.getLoginName().isEmpty()) {
                     throw new IntegrityException("A login name is required", "loginName");
                  }
               }
            });
      try {
         panel.checkIntegrity();
         fail("an empty login name must be refused");
      } catch (IntegrityException e) {
         assertEquals("A login name is required", e.getMessage());
         assertEquals("loginName", e.getField());
         // focusAndSelect must accept the field name carried by the exception without throwing.
         panel.focusAndSelect(e.getField());
      }
   }
}
