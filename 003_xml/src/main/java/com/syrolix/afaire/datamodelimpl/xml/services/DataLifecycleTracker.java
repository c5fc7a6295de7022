/*
 * Keeps one process-wide registry of lifecycle listeners keyed by the class they observe, and
 * passes each create, remove, update or bulk-change event to every listener registered under
 * exactly that class object. Every method goes through getListeners, which makes an empty set for
 * a class the first time it is seen, so registering, removing and firing can happen in any order.
 * Listeners sit in a hash set, so adding the same listener twice keeps one copy and the call order
 * is unspecified.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataLifecycleTracker
{
  /**
   * Created when the class loads; the private constructor leaves this as the only instance.
   */
  private static DataLifecycleTracker ourInstance = new DataLifecycleTracker();

  /**
   * Raw-typed map from observed class to its listener set; each set only ever receives listeners
   * typed for that class, which lets getListeners cast it back.
   */
  private Map<Class, Set> listeners;
  
  public static DataLifecycleTracker getInstance()
  {
    return ourInstance;
  }

  private DataLifecycleTracker()
  {
    listeners = new HashMap<Class, Set>();
  }
  
  public <DataType> void addDataLifeCycleListener(Class<DataType> clazz, DataLifecycleListener<DataType> listener)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      list.add(listener);
  }

  public <DataType> void removeDataLifeCycleListener(Class<DataType> clazz, DataLifecycleListener<DataType> listener)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      // Removing a listener that was never added changes nothing.
      list.remove(listener);
  }

  public <DataType> void objectCreated(Class<DataType> clazz, DataType o, boolean externallyCreated)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      for (DataLifecycleListener<DataType> dataTypeDataLifecycleListener : list)
      {
         dataTypeDataLifecycleListener.objectCreated(o, externallyCreated);
      }
  }

  public <DataType> void objectRemoved(Class<DataType> clazz, DataType o, boolean externallyCreated)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      for (DataLifecycleListener<DataType> dataTypeDataLifecycleListener : list)
      {
        dataTypeDataLifecycleListener.objectRemoved(o, externallyCreated);
      }
  }

  public <DataType> void objectUpdated(Class<DataType> clazz, DataType o, boolean externallyCreated)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      for (DataLifecycleListener<DataType> dataTypeDataLifecycleListener : list)
      {
        dataTypeDataLifecycleListener.objectUpdated(o, externallyCreated);
      }
  }

  public <DataType> void allObjectsChanged(Class<DataType> clazz)
  {
      Set<DataLifecycleListener<DataType>> list = getListeners(clazz);
      for (DataLifecycleListener<DataType> dataTypeDataLifecycleListener : list)
      {
        dataTypeDataLifecycleListener.allObjectsChanged();
      }
  }

  
  /**
   * Returns the stored set itself, so add and remove change the registry directly; any lookup for
   * an unseen class, even from a remove or an event, leaves an empty set behind.
   */
  private  <DataType> Set<DataLifecycleListener<DataType>> getListeners(Class<DataType> clazz)
  {
      Set list = listeners.get(clazz);
      if(list == null)
      {
        list = new HashSet<DataLifecycleListener<DataType>>();
        listeners.put(clazz, list);
      }
      return list;
  }
}
