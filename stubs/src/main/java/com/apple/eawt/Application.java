/*
 * Stand-in for the Mac OS X application menu (com.apple.eawt.Application), which no JDK here and
 * no served jar provides: it keeps the state of the About and Preferences items and the
 * registered listeners, and its fire methods are the platform's part, delivering About,
 * Preferences and Quit to the listeners as the Mac application menu does.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

   private static final Application INSTANCE = new Application();

   private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
   private boolean aboutMenuItem;
   private boolean aboutMenuEnabled;
   private boolean preferencesMenuItem;
   private boolean preferencesMenuEnabled;

   public static Application getApplication() {
      return INSTANCE;
   }

   public void addAboutMenuItem() {
      aboutMenuItem = true;
   }

   public void setEnabledAboutMenu(boolean enabled) {
      aboutMenuEnabled = enabled;
   }

   public void addPreferencesMenuItem() {
      preferencesMenuItem = true;
   }

   public void setEnabledPreferencesMenu(boolean enabled) {
      preferencesMenuEnabled = enabled;
   }

   public void addApplicationListener(ApplicationListener listener) {
      listeners.add(listener);
   }

   /** The user chose About: null when the menu has no enabled About item. */
   public ApplicationEvent fireAbout() {
      if (!aboutMenuItem || !aboutMenuEnabled) {
         return null;
      }
      ApplicationEvent event = new ApplicationEvent(this);
      for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners)) {
         listener.handleAbout(event);
      }
      return event;
   }

   /** The user chose Preferences: null when the menu has no enabled Preferences item. */
   public ApplicationEvent firePreferences() {
      if (!preferencesMenuItem || !preferencesMenuEnabled) {
         return null;
      }
      ApplicationEvent event = new ApplicationEvent(this);
      for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners)) {
         listener.handlePreferences(event);
      }
      return event;
   }

   /** The user chose Quit; a handled event lets the system quit. */
   public ApplicationEvent fireQuit() {
      ApplicationEvent event = new ApplicationEvent(this);
      for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners)) {
         listener.handleQuit(event);
      }
      return event;
   }
}
