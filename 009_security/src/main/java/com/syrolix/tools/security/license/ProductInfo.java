package com.syrolix.tools.security.license;

/**
 * encapsulates information about the product.
 */
public interface ProductInfo {
  /**
   * @return the name of the product. 
   */
  public String getName();
  
  /**
   * @return the version of the product
   */
  public int[] getVersion();
  
  /**
   * @return a one-line title of the product.
   */
  public String getTitle();
  
  /**
   * @return a description of the product.
   */
  public String getDescription();
  
}
