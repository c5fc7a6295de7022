package com.syrolix.plugins;

import com.syrolix.plugins.spi.Plugin;
import com.syrolix.plugins.spi.PluginDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Represents a plugin's deployment descriptor.
 *
 */
public class PluginDescriptorImpl implements PluginDescriptor {

    // for I/O buffer
    private final static byte[] BUFFER= new byte[1024*10];

    // used for jar file manipulation
    private JarFile jarFile;

    // main implementation class
    private String mainClass;

    // plugin name
    private  String name;

    // plugin publisher
    private String publisher;

    // plugin version
    private String version;

    // plugin platform
    private String platform;

    // JDK required to run the plugin
    private String javaVersion;

    // a class loader for everything loaded within this plugin
    private URLClassLoader classLoader;

    // the reference to the main plugin interface
    private Plugin plugin;

    /**
     * Creates a new plugin descriptor from a Plugin jar.
     * Unpacks all internal jars (libs) to local path known to the classloader.
     * @param pluginFile
     * @param explosionDir
     * @throws com.syrolix.plugins.PluginDeploymentException
     */
    public PluginDescriptorImpl(File pluginFile, File explosionDir) throws com.syrolix.plugins.PluginDeploymentException {
        super();
        boolean deployed= false;
        try {

            jarFile = new JarFile(pluginFile);
            // Every descriptor field comes from the manifest's main attributes. An attribute
            // missing from the manifest leaves its field null.
            Attributes mainAttributes = jarFile.getManifest().getMainAttributes();
            mainClass = mainAttributes.getValue("Implementation-Class");
            name= mainAttributes.getValue("Implementation-Title");
            publisher= mainAttributes.getValue("Implementation-Vendor");
            version= mainAttributes.getValue("Implementation-Version");
            platform= mainAttributes.getValue("Implementation-Platform");
            javaVersion= mainAttributes.getValue("Required-JDK");

            // check platform compatibility
            checkPlatformCompatibility(pluginFile, platform);

            // create classloader and unpack jar contents
            List explodedJars= explodePlugin(explosionDir, jarFile);
            // Only the jar and zip archives nested inside the plugin become classpath entries. The
            // plugin jar itself is not on this list, so the main class must be in an inner archive
            // or visible to the parent loader.
            URL[] urls = new URL[explodedJars.size()];
            for(int i=0;i<explodedJars.size();i++){
                urls[i] = ((File)explodedJars.get(i)).toURL();
            }
            // The parent is the loader of PluginManager, so SPI types such as Plugin and
            // PluginDescriptor resolve to the host's classes. That is what lets the cast in
            // buildPlugin succeed.
            classLoader= new URLClassLoader(urls, PluginManager.class.getClassLoader());

            // instantiate the main plugin interface
            buildPlugin(pluginFile);
            deployed= true;

        } catch (IOException e) {
            throw new com.syrolix.plugins.PluginDeploymentException("Unable to deploy plugin: " + pluginFile.getName(), e, pluginFile);
        } finally {
            if(!deployed && jarFile != null){
                try {
                    jarFile.close();
                } catch (IOException ignored) {
                    // keep the original deployment error
                }
            }
        }
    }


    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPublisher() {
        return publisher;
    }

    public Plugin getPlugin(){
        return this.plugin;
    }

    /**
     * Instantiates a plugin using appropriate reflection
     * @param pluginFile
     * @throws com.syrolix.plugins.PluginDeploymentException
     */
    private void buildPlugin(File pluginFile) throws com.syrolix.plugins.PluginDeploymentException {
        try {
            // Passing true runs the main class's static initializers here, during deployment.
            Class clazz= Class.forName(mainClass, true, classLoader);
            // The main class must have a public constructor that takes a PluginDescriptor, and
            // this descriptor is passed to it.
            Constructor constructor= clazz.getConstructor(PluginDescriptor.class);
            plugin= (Plugin) constructor.newInstance(this);
        } catch (ClassNotFoundException e) {
            throw new com.syrolix.plugins.PluginDeploymentException("Unable to instantiate plugin. Unable to find main class:  " + mainClass, e, pluginFile);
        } catch (NoSuchMethodException e) {
            throw new PluginDeploymentException("Unable to instantiate plugin. Unable to instantiate main class:  " + mainClass, e, pluginFile);
        } catch (InstantiationException e) {
            throw new PluginDeploymentException("Unable to instantiate plugin. Unable to instantiate main class:  " + mainClass, e, pluginFile);
        } catch (IllegalAccessException e) {
            throw new PluginDeploymentException("Unable to instantiate plugin. Unable to instantiate main class:  " + mainClass, e, pluginFile);
        } catch (InvocationTargetException e) {
            // This wraps an exception thrown by the plugin's own constructor, kept here as the
            // cause.
            throw new PluginDeploymentException("Unable to instantiate plugin. An error occured while instantiating main class::  " + mainClass, e, pluginFile);
        }
    }


    /**
     * Extracts all libraries inside the plugin to temp dir and returns them for the classpath.
     * @param explosionDir
     * @param jar
     * @return
     * @throws IOException
     */
    private List<File> explodePlugin(File explosionDir, JarFile jar) throws IOException {
        ArrayList<File> extractedJars= new ArrayList<File>();
        // For example, a jar opened as "plugins/foo.jar" gets the directory name "foo_jar".
        String dirName= jar.getName().replace(".jar", "_jar").replace("plugins/", "");
        File pluginDir= new File(explosionDir, dirName);
        pluginDir.mkdir();
        Enumeration entryEnum = jar.entries();
        while(entryEnum.hasMoreElements()){
            JarEntry entry= (JarEntry) entryEnum.nextElement();

            String entryName= entry.getName();
            File file= new File(pluginDir, entryName);
            // Only directories and nested jar or zip entries are written to disk. Class files and
            // other resources stay inside the plugin jar.
            if(entry.isDirectory()){
                file.mkdir();
            }else if(entryName.toLowerCase().endsWith(".jar") || entryName.toLowerCase().endsWith(".zip")){
                File externalJar= extractJarEntryToFile(pluginDir, jar, entry);
                extractedJars.add(externalJar);
            }
        }
        return extractedJars;
    }

    /**
     * Extracts jar entry to temp file
     * @param tmpDir
     * @param jar
     * @param entry
     * @return
     * @throws IOException
     */
    private File extractJarEntryToFile(File tmpDir, JarFile jar, JarEntry entry) throws IOException {
        // Each archive gets a fresh unique name instead of its entry name, so same-named entries
        // never overwrite each other. deleteOnExit removes the file when the JVM exits normally.
        File tmpJar= File.createTempFile("plugin-", ".jar", tmpDir);
        tmpJar.deleteOnExit();
        FileOutputStream fos= new FileOutputStream(tmpJar);
        int readed= 0;
        InputStream in= jar.getInputStream(entry);
        // read returns -1 at end of stream, which ends the loop. A read of zero bytes writes
        // nothing.
        while(readed >= 0){
            readed= in.read(BUFFER);
            if(readed > 0){
                fos.write(BUFFER, 0, readed);
            }
        }
        fos.close();
        in.close();
        return tmpJar;
    }


    /**
     * Verifies if current platform is compatible with the plugin
     * @param platform
     */
    private void checkPlatformCompatibility(File pluginFile, String platform) throws com.syrolix.plugins.PluginDeploymentException {
        Properties props= System.getProperties();
        String osName= props.getProperty("os.name");
        if(platform != null){
            // The platform must be "Any" or equal os.name exactly, including case. With no
            // Implementation-Platform attribute, every OS is accepted.
            if(!platform.equals("Any") && !platform.equals(osName)){
                throw new com.syrolix.plugins.PluginDeploymentException("Plugin '" + pluginFile.getName() + "' only supports '" + platform + "', cannot run on '" + osName + "'", pluginFile);
            }
        }
    }
}
