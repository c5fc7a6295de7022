/*
 * Carries the planning figures for one piece of work: estimated and real effort, durations and
 * expenses, worker profile, work force, spacing and material usages. The estimated duration is
 * resolved by sign. A positive value is used as entered. Zero means it is computed from effort,
 * profile performance and work force. A negative value means the negated
 * estimatedCalculatedDuration is used. The material list is created lazily, so callers should
 * reach it through getMaterials.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

@AutoUIEditable(orderBase=0,uiName="Time")
public class PlaningData
{
  /**
   * Not generated here; the copy constructor carries it over as is.
   */
  private String pk;

  @AutoUIEditorLabel(uiLabel="Estimated work effort: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUINumberEditorHints(min=1,max=10000)
  private double estimatedWorkEffort;
  
  
  /**
   * Has no editor annotations, so it changes only through its setter.
   */
  private double realWorkEffort;
  
    
  /**
   * Sign selects the source: above 0 it is returned as entered, 0 triggers the computation in
   * estimateDuration, and below 0 defers to estimatedCalculatedDuration. The editor itself only
   * offers 1 through 10000.
   */
  @AutoUIEditorLabel(uiLabel="Estimated duration: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUINumberEditorHints(min=1,max=10000)
  private double estimatedDuration;
  
  /**
   * Read only when estimatedDuration is negative, and then returned with its sign flipped.
   */
  private double estimatedCalculatedDuration;

  private double realDuration;
  
  
  @AutoUIEditorLabel(uiLabel="Worker profile: ")
  private Profile profile;
  
  
  /**
   * A stored 0 is read as 1 by both getWorkForce and estimateDuration.
   */
  @AutoUIEditorLabel(uiLabel="Work force: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUIIntegerEditorHints(min=0,max=1000,tick=1)
  private int workForce;
  
  
  @AutoUIEditorLabel(uiLabel="Task spacing: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUIIntegerEditorHints(min=0,max=1000,tick=1)
  private int postCompletionDelay;



  @AutoUIEditorLabel(uiLabel="Estimated expenses: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUINumberEditorHints(min=1,max=10000)
  private double estimatedExpenses;
  
  
  private double realExpenses;
    
  
  /**
   * Null until getMaterials first creates it.
   */
  private List<MaterialUsage> materials;
  
  
  public PlaningData()
  {
    super();
  }
  
  

  
  
  /**
   * Copies pk, efforts, durations, estimatedCalculatedDuration, workForce and profile.
   * postCompletionDelay and expenses stay at their defaults. Each MaterialUsage is copied individually
   * but keeps sharing its Material.
   */
  public PlaningData(PlaningData planingData)
  {
    super();
    this.pk = planingData.pk;
    this.estimatedWorkEffort = planingData.estimatedWorkEffort;
    this.realWorkEffort = planingData.realWorkEffort;
    this.estimatedDuration = planingData.estimatedDuration;
    this.realDuration = planingData.realDuration;
    this.estimatedCalculatedDuration = planingData.estimatedCalculatedDuration;
    this.workForce = planingData.workForce;
    // The copy refers to the same Profile instance as the source.
    this.profile = planingData.getProfile();
    // The copy gets its own list, so adding or removing usages does not touch the source. Calling
    // getMaterials on the source also creates its list if it was absent, so the loop never meets
    // null.
    materials = new ArrayList<MaterialUsage>();
    for (MaterialUsage mu : planingData.getMaterials())
    {
      materials.add(new MaterialUsage(mu));
    }
  }




  public String getPk()
  {
    return pk;
  }

  
  
  public void setPk(String pk)
  {
    this.pk = pk;
  }

  
  
  public double getEstimatedWorkEffort()
  {
    return estimatedWorkEffort;
  }


  
  public void setEstimatedWorkEffort(double estimatedWorkEffort)
  {
    this.estimatedWorkEffort = estimatedWorkEffort;
  }

  
  
  
  public double getRealWorkEffort()
  {
    return realWorkEffort;
  }




  public void setRealWorkEffort(double realWorkEffort)
  {
    this.realWorkEffort = realWorkEffort;
  }




  /**
   * Example: with estimatedDuration 5 this returns 5. With 0 it returns the computed value. With a
   * negative value it returns the negated estimatedCalculatedDuration via estimateDuration.
   */
  public double getEstimatedDuration()
  {
    if (estimatedDuration > 0)
      return estimatedDuration;
    else
      return estimateDuration();
  }


  public boolean isCalculatedDuration()
  {
    // Only exactly 0 counts as calculated; a negative estimatedDuration also goes through
    // estimateDuration but reports false here.
    return estimatedDuration == 0;
  }
  
  
  public void setEstimatedDuration(double estimatedDuration)
  {
    this.estimatedDuration = estimatedDuration;
  }


  
  public double getRealDuration()
  {
    return realDuration;
  }


  
  public void setRealDuration(double realDuration)
  {
    this.realDuration = realDuration;
  }

  
  public double getEstimatedCalculatedDuration()
  {
    return estimatedCalculatedDuration;
  }
  
  
  public void setEstimatedCalculatedDuration(double estimatedCalculatedDuration)
  {
    this.estimatedCalculatedDuration = estimatedCalculatedDuration;
  }
  
  

  public double getEstimatedExpenses()
  {
    return estimatedExpenses;
  }



  public void setEstimatedExpenses(double estimatedExpenses)
  {
    this.estimatedExpenses = estimatedExpenses;
  }



  public double getRealExpenses()
  {
    return realExpenses;
  }



  public void setRealExpenses(double realExpenses)
  {
    this.realExpenses = realExpenses;
  }

  
  public int getPostCompletionDelay()
  {
    return postCompletionDelay;
  }

  
  public void setPostCompletionDelay(int postCompletionDelay)
  {
    this.postCompletionDelay = postCompletionDelay;
  }

  
  public Profile getProfile()
  {
    return profile;
  }

  
  public void setProfile(Profile profile)
  {
    this.profile = profile;
  }


  /**
   * Duration derived from work effort, profile performance and work force;
   * zero values count as 1 and the result is at least 1.
   */
  public double estimateDuration()
  {
    // A negative entered duration means a duration held in estimatedCalculatedDuration is wanted,
    // so effort and profile are not consulted.
    if (estimatedDuration<0)
    {
      return -this.estimatedCalculatedDuration;
    }
    else
    {
      // Without a profile there is no performance figure, so the duration is 1 regardless of
      // effort.
      if (getProfile()==null)
        return 1;
      double performance = getProfile().getPerformance();
      // A zero performance would divide by zero, so it is treated as 1.
      if (performance==0)
        performance = 1;
      double workforce = workForce==0?1:workForce;
      double estimatedWE = estimatedWorkEffort==0?1:estimatedWorkEffort;
      // Math.round yields a long, which is widened back to double. Example: effort 10, performance
      // 2 and work force 3 give 1.67, rounded to 2. Effort 1, performance 4 and work force 1 give
      // 0.25, which rounds to 0 and is raised to 1.
      return Math.max(1,Math.round(estimatedWE/performance/workforce));
    }
  }

  
  public int getWorkForce()
  {
    // Writes 1 into the field on read, so a stored 0 does not survive the first call; the copy
    // constructor copies the raw field.
    if (workForce == 0)
      workForce = 1;
    return workForce;
  }

  
  public void setWorkForce(int workForce)
  {
    this.workForce = workForce;
  }

  
  public List<MaterialUsage> getMaterials()
  {
    if (materials==null)
      materials = new ArrayList<MaterialUsage>();
    return materials;
  }
  
  
  public MaterialUsage getMaterialUsage(String name)
  {
    // Returns the first usage in list order whose material name equals name, or null if none does.
    // Every listed usage needs a material with a name for the comparison to run.
    for (MaterialUsage usage : getMaterials())
      if (usage.getMaterial().getName().equals(name))
        return usage;
    return null;
  }
  
  
  public boolean usesMaterial(Material m)
  {
    // Matches by pk string rather than by Material.equals; m and each listed material need a
    // non-null pk.
    String pk = m.getPk();
    for (MaterialUsage usage : getMaterials())
      if (usage.getMaterial().getPk().equals(pk))
        return true;
    return false;
  }
}
