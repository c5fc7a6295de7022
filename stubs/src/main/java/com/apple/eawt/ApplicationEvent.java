/*
 * Stand-in for com.apple.eawt.ApplicationEvent (Mac OS X only): an application menu event; a
 * handled event stops the system's own handling.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

   private boolean handled;

   public ApplicationEvent(Object source) {
      super(source);
   }

   public boolean isHandled() {
      return handled;
   }

   public void setHandled(boolean handled) {
      this.handled = handled;
   }
}
