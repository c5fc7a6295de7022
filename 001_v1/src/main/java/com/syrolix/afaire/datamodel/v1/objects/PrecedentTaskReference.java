/*
 * Wraps one string foreign key that refers to a preceding task.
 */
package com.syrolix.afaire.datamodel.v1.objects;

public class PrecedentTaskReference
{
  private String taskFk;

  public String getTaskFk()
  {
    return taskFk;
  }

  public void setTaskFk(String taskFk)
  {
    this.taskFk = taskFk;
  }
}
