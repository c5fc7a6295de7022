/*
 * Opens a file with the desktop's default application through java.awt.Desktop, found by
 * reflection. A static block resolves the class and its methods once and records whether the
 * desktop is supported. The open method then calls them and reports any failure as false.
 */
package com.syrolix.afaire.gui.uiservices;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DesktopUtil {

    private static Class<?> DESKTOP_CLASS;

    private static Boolean DESKTOP_SUPPORTED;

    private static  Method GET_DESKTOP_METHOD;

    private static Method OPEN_METHOD;

    static {
        try {
            DESKTOP_CLASS = Class.forName("java.awt.Desktop");
            // A null result counts as unsupported; the getDesktop and open methods are looked up
            // only when the result is non-null.
            DESKTOP_SUPPORTED = (Boolean)DESKTOP_CLASS.getMethod("isDesktopSupported").invoke(null) ;
            if (DESKTOP_SUPPORTED == null) {
                DESKTOP_SUPPORTED = false ;
            } else {
                GET_DESKTOP_METHOD = DESKTOP_CLASS.getMethod("getDesktop") ;
                OPEN_METHOD = DESKTOP_CLASS.getMethod("open", File.class);
            }
        } catch (ClassNotFoundException e) {
            DESKTOP_SUPPORTED = false ;
        } catch (InvocationTargetException e) {
            DESKTOP_SUPPORTED = false ;
        } catch (NoSuchMethodException e) {
            DESKTOP_SUPPORTED = false ;
        } catch (IllegalAccessException e) {
            DESKTOP_SUPPORTED = false ;
        }
    }

    public static boolean isDesktopSupported() {
        return DESKTOP_SUPPORTED == null ? false : DESKTOP_SUPPORTED ;
    }

    public static boolean open(File f) {
        boolean success = false ;
        try {
            // Any throwable is caught and gives false, including the case where the methods were
            // never resolved.
            OPEN_METHOD.invoke(GET_DESKTOP_METHOD.invoke(null),f) ;
            success = true ;
        } catch (Throwable e) {
        }
        return success ;
    }
}
