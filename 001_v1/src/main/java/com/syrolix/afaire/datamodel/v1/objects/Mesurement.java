/*
 * Lists the kinds of quantity a unit can measure, each with a display label, and makes toString
 * return that label through reflection.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

import java.lang.reflect.Field;

@EnumUIDescriptor(label="Mesurement")
public enum Mesurement
{
  @EnumElementUIDescriptor(label="Weight")
  WEIGHT,
  @EnumElementUIDescriptor(label="Wet volume")
  WET_VOLUME,
  @EnumElementUIDescriptor(label="Dry volume")
  DRY_VOLUME,
  @EnumElementUIDescriptor(label="Length")
  LENGTH,
  @EnumElementUIDescriptor(label="Area")
  AREA,
  @EnumElementUIDescriptor(label="Time")
  TIME,
  @EnumElementUIDescriptor(label="Quantity")
  QUANTITY;
  
  
  @Override
  public String toString()
  {
    try
    {
      // getField finds each constant because enum constants are public static fields; if the label
      // annotation is not visible at runtime, the constant name is returned instead.
      Field field = getClass().getField(name());
      EnumElementUIDescriptor annotation = field.getAnnotation(EnumElementUIDescriptor.class);
      if (annotation == null)
        return name();
      else
        return annotation.label();
    }
    catch (NoSuchFieldException e)
    {
      // Reached only if name() had no matching public field, which none of the seven constants
      // lack.
      throw new IllegalStateException("field not known: "+name());
    }
  }


}
