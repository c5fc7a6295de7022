/*
 * Validates a Project, throwing an IntegrityException that carries a message and the name of the
 * offending field.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;

public class ProjectPanelIntegrityChecker
implements PanelIntegrityChecker<Project> {

  /**
   * The checks run in order and stop at the first failure: an empty name, then a name over 32
   * characters (33 fails, 32 passes), then hours per day outside 1 to 24 inclusive.
   */
  public void checkIntegrity(Project data) throws IntegrityException {
    String projectName = data.getName();
    if(projectName.length() == 0) {
      throw new IntegrityException(
        "<html>A project must have a name. "
        + "Please specify one.</html>", "name");
    }
    if(projectName.length() > 32) {
      throw new IntegrityException(
        "<html>A project name cannot be longer then 32 caracters.</html>", "name");
    }
    // Written as a negated range so that any value outside it, such as 0 or 25, fails.
    if(!(data.getHoursPerDay() >= 1 && data.getHoursPerDay() <= 24)) {
      throw new IntegrityException(
        "<html>Hours per day must be between 1 and 24</html>", "hoursPerDay");
    }
  }
}
