package com.syrolix.plugins;

import com.syrolix.plugins.spi.Plugin;
import com.syrolix.plugins.spi.PluginContextFactory;
import com.syrolix.plugins.spi.PluginInitializationException;
import com.syrolix.plugins.spi.PluginShutdownException;
import com.syrolix.plugins.spi.PluginStartupException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Main plugin API.
 * As a plugin manager, it acts as a registry for known (loaded) Plugins and provides lifecycle handling.
 *
 */
public class PluginManager {

    // list managed Plugin objects
    private ArrayList<Plugin> loadedPlugins;

    // list managed Plugin objects
    private ArrayList<Plugin> initializedPlugins;

    // list managed Plugin objects
    private ArrayList<Plugin> runningPlugins;

    // location where plugins will be loaded from
    private String pluginsHome;

    // constant, JAR must sport a matching meta-data field in order to be processed
    private String pluginWatermark;

    /**
     * Creates a new manager and automatically loads all available plugins.
     * @param pluginsHome
     * @param watermark
     * @throws com.syrolix.plugins.PluginDeploymentException
     */
    public PluginManager(String pluginsHome, String watermark) throws com.syrolix.plugins.PluginDeploymentException {
        super();
        {
            this.pluginsHome= pluginsHome;
            this.pluginWatermark= watermark;
            loadedPlugins= new ArrayList<Plugin>();
            initializedPlugins= new ArrayList<Plugin>();
            runningPlugins= new ArrayList<Plugin>();
            // Loading runs during construction, so one jar that fails to deploy makes the
            // constructor throw and no manager is returned.
            loadAll();
        }
    }

    /**
     * Initializes all loaded plugins.
     * @param factory plugin enabled context factory
     * @param exceptionStore accumulates various plugin related errors
     */
    public void init(PluginContextFactory factory, List<PluginInitializationException> exceptionStore){
        // Each plugin gets its own context from the factory. A plugin whose init fails is recorded
        // and left out of initializedPlugins, so start skips it. Calling init twice adds
        // duplicates.
        for (Iterator<Plugin> iterator = loadedPlugins.iterator(); iterator.hasNext();) {
            Plugin plugin = (Plugin) iterator.next();
            try {
                plugin.init(factory.makePluginContext());
                initializedPlugins.add(plugin);
            } catch (com.syrolix.plugins.spi.PluginInitializationException e) {
                exceptionStore.add(e);
            }
        }
    }

    /**
     * Starts all loaded and initialized plugins.
     * The reference list contains all started and active plugins.
     * @param exceptionStore
     */
    public void start(List<com.syrolix.plugins.spi.PluginStartupException> exceptionStore){
        // Only plugins whose init succeeded are started. A second call starts them again and adds
        // them to runningPlugins again.
        for (Iterator<Plugin> iterator = initializedPlugins.iterator(); iterator.hasNext();) {
            Plugin plugin = (Plugin) iterator.next();
            try {
                plugin.start();
                runningPlugins.add(plugin);
            } catch (com.syrolix.plugins.spi.PluginStartupException e) {
                exceptionStore.add(e);
            }
        }
    }

    /**
     * Stops all started plugins.
     * @param exceptionStore
     */
    public void stop(List<com.syrolix.plugins.spi.PluginShutdownException> exceptionStore){
        // Plugins remain in runningPlugins after shutdown, including those whose shutdown failed.
        for (Iterator<Plugin> iterator = runningPlugins.iterator(); iterator.hasNext();) {
            Plugin plugin = (Plugin) iterator.next();
            try {
                plugin.shutdown();
            } catch (com.syrolix.plugins.spi.PluginShutdownException e) {
                exceptionStore.add(e);
            }
        }
    }

    /**
     * Returns all loaded (but potentially not started) plugins.
     * @return
     */
    public List<Plugin> getLoadedPlugins(){
        // This returns the internal list, not a copy. Changes made by the caller change which
        // plugins init visits.
        return loadedPlugins;
    }

    /**
     * Loads all available plugin descriptors.
     * @throws com.syrolix.plugins.PluginDeploymentException
     */
    private void loadAll() throws com.syrolix.plugins.PluginDeploymentException {
        File homeDir= new File(pluginsHome);
        if(!homeDir.exists()){
            throw new com.syrolix.plugins.PluginDeploymentException("Plugin home directory does not exist");
        }
        if(!homeDir.isDirectory()){
            throw new com.syrolix.plugins.PluginDeploymentException("Plugin home is not a directory");
        }

        // The explosion directory is emptied before scanning, so files extracted by an earlier run
        // never end up on a new classloader path.
        File explosionDir= prepareExplosionDir(homeDir);

        try {
            ArrayList<File> potentialPlugins= collectPotentialPlugins(homeDir);
            for (Iterator<File> iterator = potentialPlugins.iterator(); iterator.hasNext();) {
                File jar = iterator.next();
                // The first jar that fails to deploy aborts the whole scan. Jars after it are
                // never loaded.
                PluginDescriptorImpl desc= new PluginDescriptorImpl(jar, explosionDir);
                loadedPlugins.add(desc.getPlugin());
            }
        } catch (IOException e) {
            throw new PluginDeploymentException("Unable to scan for available plugins", e);
        }
    }

    /**
     * Prepares an empty directory onto which plugins are 'exploded' in order make them available to the
     * custom classloader, allowing for inner dependencies.
     * @param homeDir
     * @return
     */
    private File prepareExplosionDir(File homeDir){
        // Whenever /tmp exists, every manager gets its own newly created "altiproject.deployment"
        // directory there.
        File tmpDir= new File("/tmp");
        File explosionDir= null;
        // try putting temp files on '/tmp', if exists
        // a directory may not exist (e.g. on ME or Windows),
        // so we create the explosion directory in the plugins home
        if(tmpDir.exists() && tmpDir.isDirectory()){
            try {
                explosionDir= Files.createTempDirectory(tmpDir.toPath(), "altiproject.deployment").toFile();
                // removed at exit when no plugin was exploded into it
                explosionDir.deleteOnExit();
                return explosionDir;
            } catch (IOException e) {
                explosionDir= new File(homeDir, "deployment");
            }
        }else{
            explosionDir= new File(homeDir, "deployment");
        }
        if(explosionDir.exists()){
            // clear existing installation
            if(explosionDir.isFile()){
                explosionDir.delete();
            }else{
                clearDirectory(explosionDir);
            }
        }
        explosionDir.mkdir();
        return explosionDir;
    }

    /**
     * Clears contents of a directory, leaving it empty
     * @param dir
     */
    private void clearDirectory(File dir){
        File[] files= dir.listFiles();
        for(int i=0;i<files.length;i++){
            if(files[i].isDirectory()){
                // Subdirectories are emptied first because File.delete removes only empty
                // directories.
                clearDirectory(files[i]);
            }
            files[i].delete();
        }
    }

    /**
     * Searches for jar files inside the parameter directory
     * @param homeDir
     * @return
     * @throws IOException
     */
    private ArrayList<File> collectPotentialPlugins(File homeDir) throws IOException {
        // Only the top level of the plugins home is scanned. The ".jar" suffix check here is
        // case-sensitive, unlike the inner-archive check in the descriptor.
        File[] files = homeDir.listFiles();
        ArrayList<File> jars= new ArrayList<File>();
        for(int i=0;i<files.length;i++){
            // potential Plugin component
            if(files[i].getName().endsWith(".jar")){
                // verify watermarking file content
                JarFile jarFile= new JarFile(files[i]);
                String value = null;
                try {
                    Manifest manifest= jarFile.getManifest();
                    // Specification-Title acts as the watermark. A jar with no manifest or no such
                    // attribute is skipped without error.
                    if(manifest != null){
                        Attributes attributes= manifest.getMainAttributes();
                        value = attributes.getValue("Specification-Title");
                    }
                } finally {
                    // The jar is closed after the check, and the descriptor opens it again during
                    // deployment.
                    jarFile.close();
                }
                // only accept jars carrying the expected watermark
                if(value != null && value.equals(pluginWatermark)){
                    jars.add(files[i]);
                }
            }
        }
        return jars;
    }

    /**
     * A 'rm -rf'  like recursive delete method
     * @param file
     */
    private void delete(File file){
        // Children are deleted first because File.delete removes only empty directories. The given
        // file or directory is then removed as well.
        if(file.isDirectory()){
            File[] subFiles= file.listFiles();
            for(int i=0;i<subFiles.length;i++){
                delete(subFiles[i]);
            }
        }
        file.delete();
    }
}
