/*
 * Callbacks for single-object creation, removal and update, each with an external flag, plus a
 * bulk-change notice.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

public interface DataLifecycleListener<DataType>
{
  void objectCreated(DataType o, boolean externallyCreated);
  void objectRemoved(DataType o, boolean externallyCreated);
  void objectUpdated(DataType o, boolean externallyCreated);
  void allObjectsChanged();
}
