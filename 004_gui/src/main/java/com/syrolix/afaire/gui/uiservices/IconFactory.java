/*
 * Loads icons from class-path resources and caches each one by its resource name, so later
 * requests return the same ImageIcon. A single shared instance serves all callers. getIcon is
 * synchronized, so only one thread at a time reads or fills the cache map.
 */
package com.syrolix.afaire.gui.uiservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Factory to get an icon.
 *
 */
public class IconFactory {


    private static IconFactory ourInstance = new IconFactory();


    public static IconFactory getInstance() {
        return ourInstance;
    }

    private IconFactory() {
    }

    private Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    public synchronized ImageIcon getIcon(String name) {
        ImageIcon icon = cache.get(name) ;
        if (icon == null) {
            InputStream inputStream = IconFactory.class.getClassLoader().getResourceAsStream(name) ;
            byte[] buffer = new byte[1024] ;
            ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
            int len = 0 ;
            // Copies the stream in 1024-byte chunks until read returns -1. A read error also ends
            // the loop, and the icon is then built from whatever bytes had arrived.
            do {
                try {
                    len = inputStream.read(buffer) ;
                    // read returns -1 at end of stream
                    if (len > 0) {
                        baos.write(buffer,0,len);
                    }
                } catch (IOException e) {
                    len = -1 ;
                }
            } while (len >= 0) ;
            try {
                baos.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            icon = new ImageIcon(baos.toByteArray()) ;
            cache.put(name,icon) ;
        }
        return icon ;
    }
}
