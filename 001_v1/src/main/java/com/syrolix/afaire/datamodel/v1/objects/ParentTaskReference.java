/*
 * Wraps one string foreign key that refers to a parent task.
 */
package com.syrolix.afaire.datamodel.v1.objects;

public class ParentTaskReference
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
