/*
 * Accumulates one participant's figures: availability, amount of work, working hours and an
 * optional flat cost. The inc methods add to the running totals, and the set methods overwrite
 * them.
 */
package com.syrolix.afaire.datamodel.v1.objects;

public class ParticipationDescriptor
{
  double availability;
  
  double amountOfWork; 
    
  
  
  
  private double workingnHours;
  
  private boolean isFlatCost;

  private double flatCost;
  
  
  public double getAvailability()
  {
    return availability;
  }

  public void setAvailability(double availability)
  {
    this.availability = availability;
  }
  
  public boolean isFlatCost()
  {
    return isFlatCost;
  }



  public void setFlatCost(boolean isFlatCost)
  {
    this.isFlatCost = isFlatCost;
  }

  
  public double getAmountOfWork()
  {
    return amountOfWork;
  }



  public void setAmountOfWork(double amountOfWork)
  {
    this.amountOfWork = amountOfWork;
  }
  
  
  public void incAmountOfWork(Double amountOfWork)
  {
    // The Double argument is unboxed before adding, so it must not be null.
    this.amountOfWork+=amountOfWork;
  }
  
  
  public double getFlatCost()
  {
    return flatCost;
  }



  /**
   * Overloads setFlatCost(boolean); the argument type decides whether the amount or the flag is
   * set.
   */
  public void setFlatCost(double flatCost)
  {
    this.flatCost = flatCost;
  }
  
  

  public void setWorkingnHours(double workingnHours)
  {
    this.workingnHours = workingnHours;
  }
  
  
  public double getWorkingnHours()
  {
    // Rounds to the nearest whole number on read while the field keeps fractions, so 0.4 added
    // three times reads as 1.0 rather than 0.
    return Math.round(this.workingnHours);
  }
  
  
  public void incWorkingHours(double workingHours)
  {
    this.workingnHours += workingHours;
  }
}
