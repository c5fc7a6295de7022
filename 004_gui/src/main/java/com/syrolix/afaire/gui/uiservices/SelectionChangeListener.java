/*
 * Callback that receives each new selection published for its registered type.
 */
package com.syrolix.afaire.gui.uiservices;

public interface SelectionChangeListener {


    void selectionChanged(Object selection) ;
}
