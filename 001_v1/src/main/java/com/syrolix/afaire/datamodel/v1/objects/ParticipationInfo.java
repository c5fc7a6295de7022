/*
 * Binds a HumanResource to its share in a piece of work, with an optional flat cost, as an auto-UI
 * editable form. Name fields and availability are read from the resource on each call.
 * Participation and the flat-cost settings are stored here. The resource must be set before any
 * delegating getter runs.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIDepends;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;

import java.awt.GridBagConstraints;

@AutoUIEditable(orderBase=0,uiName="Participation",description="Worker participation.")
public class ParticipationInfo
{
  private HumanResource humanResource;
  
  
	/**
	 * Edited as a percentage between 0 and 1.
	 */
	@AutoUIEditorLabel(uiLabel=" Participation: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER, insets={5,5,5,5})
	@AutoUINumberEditorHints(min=0,max=1,isPercentage=true)
	private double participation;
	
	
	@AutoUIEditorLabel(uiLabel="Flat Cost")
  @AutoUIEditorConstraints(gridwidth=1)
	private boolean isFlatCost;
	
	
  /**
   * The editor is declared dependent on isFlatCost being true and accepts currency from .01
   * upward.
   */
  @AutoUIEditorLabel(uiLabel=" Flat cost: ")
  @AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
  @AutoUINumberEditorHints(min=.01,isCurrency=true)
  @AutoUIDepends(field="isFlatCost",value="true")
  private double flatCost;

	
  public HumanResource getHumanResource()
  {
    return humanResource;
  }


  public void setHumanResource(HumanResource humanResource)
  {
    this.humanResource = humanResource;
  }

  
  public String getName()
  {
    // Example: first name "A", last name "B" and nickname "C" give "A B [C]".
    return humanResource.getFirstName()+" "+humanResource.getLastName()+" ["+humanResource.getNickName()+"]";
  }

  public String getFirstName()
  {
    return humanResource.getFirstName();
  }
  
  
  public String getLastName()
  {
    return humanResource.getLastName();
  }

  
  public String getNickName()
  {
    return humanResource.getNickName();
  }

  
  public double getAvailability()
  {
    // Taken from the resource; it is separate from the participation share stored in this object.
    return humanResource.getAvailability();
  }

  
  public double getParticipation()
  {
    return participation;
  }
  
  
  public void setParticipation(double participation)
  {
    this.participation = participation;
  }


  
  public boolean isFlatCost()
  {
    return isFlatCost;
  }


  
  public void setFlatCost(boolean isFlatCost)
  {
    this.isFlatCost = isFlatCost;
  }
  
  
  public double getFlatCost()
  {
    return flatCost;
  }
  
  
  /**
   * Overloads setFlatCost(boolean); the argument type decides whether the amount or the flag
   * changes.
   */
  public void setFlatCost(double flatCost)
  {
    this.flatCost = flatCost;
  }
}
