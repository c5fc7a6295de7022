/*
 * Enumerates the measurement systems offered for selection, each carrying the display label used
 * by the auto-UI.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

@EnumUIDescriptor(label = "Mesurement system")
public enum MesurementSystem
{
  @EnumElementUIDescriptor(label = "Metric")
  METRIC,
  @EnumElementUIDescriptor(label = "Imperial")
  IMPERIAL,
  @EnumElementUIDescriptor(label = "Other")
  OTHER;

}
