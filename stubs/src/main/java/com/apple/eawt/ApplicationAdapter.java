/*
 * Stand-in for com.apple.eawt.ApplicationAdapter (Mac OS X only): an ApplicationListener that
 * leaves every event alone.
 */
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {

   public void handleAbout(ApplicationEvent event) {
   }

   public void handlePreferences(ApplicationEvent event) {
   }

   public void handleQuit(ApplicationEvent event) {
   }
}
