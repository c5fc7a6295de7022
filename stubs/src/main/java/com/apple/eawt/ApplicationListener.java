/*
 * Stand-in for com.apple.eawt.ApplicationListener (Mac OS X only): what the application menu
 * delivers to the program.
 */
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

   void handleAbout(ApplicationEvent event);

   void handlePreferences(ApplicationEvent event);

   void handleQuit(ApplicationEvent event);
}
