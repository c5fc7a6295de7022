package com.syrolix.uitools.autoui;

/**
 * Data integrity checker.
 *
 * @param <DataType> Data managed by the panel.
 */
public interface PanelIntegrityChecker<DataType> {
  
  /** 
   * perform a data integrity check.
   * @param data the edited object
   * @throws IntegrityException any thrown exception in case of error
   */
  void checkIntegrity(DataType data) throws IntegrityException;
  
}
