package com.syrolix.afaire.spi.func;

/**
 * Extension point for reporting
 * 
 *
 */
public interface Report {
	
}
