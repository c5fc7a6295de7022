package com.syrolix.uitools.i18n;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <p>The i18n resource broker is responsible for delivering localized strings for the UML Plugin</p>
 * <p>The class is following a Singleton pattern</p>
 * <p>Language choice can be set by creating, in a predefined location,  a special properties file stored in the user home (see  {@code PREFS_DIR_NAME}) specifying
 * the locale country and the locale language (see example below). By default this is <code>{@link java.util.Locale#US}</code></p>
 * <p>The class will also search for any Jar files in the sub-directory <code>i18n</code> of the installation directory
 * (see {@link #getLanguagePacksURLs} for details  ) whose names start with <code>langpack_</code> and will include
 * these Jar libraries in the search loader. This allows for contributing new language packs or overwriting existing ones by simply
 * storing additional localized message catalogs in these jars</p>
 * <pre><code>
 * [user.home]/.umlprefs/i18n.properties
 * locale.language=ro
 * locale.country=RO
 * </code></pre>
 */
@SuppressWarnings({"ClassCanBeStatic", "UnusedDeclaration"})
public class i18nResourceBroker {

    public static Locale DEFAULT_LOCALE    = Locale.US;
    public static String PREFS_DIR_NAME    = ".umlprefs";
    public static String INSTALL_DIR_ENV_NAME = "UML_INSTALL_DIR";

    public static String DEFAULT_MESSAGE_CATALOG  = "guiMessages";

    // The instance is created eagerly when the class loads. Locale detection, creation of the
    // prefs directory and the language-pack scan therefore run once, and the locale stays fixed
    // for the rest of the run.
    private static i18nResourceBroker ourInstance = new i18nResourceBroker();

    public static i18nResourceBroker getInstance() {
        return ourInstance;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////_F_I_E_L_D_S_////////////////////////////////////////////////////////////////////////////////////


    private Locale      crtLocale;
    private ClassLoader i18nClassLoader;
    private MessageFormat formatter;
    private Object[]      voidArray;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////_C_O_N_S_T_R_U_C_T_O_R_S_////////////////////////////////////////////////////////////////////////////////////

    private i18nResourceBroker() {
        determineLocale();

        URL[] languagePacksURLs = getLanguagePacksURLs();

        // Create a URL class loader that will pickup any extra jar files that provide new localizations/translations
        // extra language packs are stored inside install_directory/i18n subdir
        if (languagePacksURLs.length == 0) {
            // Without language packs the broker uses this class's own loader directly.
            i18nClassLoader = i18nResourceBroker.class.getClassLoader();
        } else {
            // The pack jars are searched through a URLClassLoader whose parent is this class's
            // loader.
            i18nClassLoader = new URLClassLoader(languagePacksURLs, i18nResourceBroker.class.getClassLoader());
        }
        formatter = null;
        // A shared empty argument array for the overload that takes no arguments.
        voidArray = new Object[0];
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////_M_E_T_H_O_D_S_P___P_U_B_L_I_C_////////////////////////////////////////////////////////////////////////////

    /**
     * retrieves the value of an i18n resource for the current crtLocale found inside a given resource bundle (message catalog)
     * @param bundleName the name of the message catalog
     * @param res the name of the resource to find (without any i18n postfixes such as _en_GB, etc...)
     * @return the string value of the i18n resource
     * @exception java.util.MissingResourceException if cannot complete the resolution
     */
    public String getString(String bundleName, String res){
        // Even without arguments the value still goes through MessageFormat. A lone single quote
        // is treated as quoting, so "it's" comes out as "its", and a "{0}" placeholder is printed
        // unchanged.
        return getString(bundleName, res, voidArray);
    }

    /**
     * retrieves the formatted value of an i18n resource for the current crtLocale found inside a given resource bundle (message catalog)
     * @param bundleName the name of the message catalog
     * @param res the name of the resource to find (without any i18n postfixes such as _en_GB, etc...)
     * @param args arguments to be substituted in the resource value
     * @return the string value of the i18n resource with substituted parameters
     * @exception java.util.MissingResourceException if cannot complete the resolution
     */
    public String getString(String bundleName, String res, Object[] args){
        // Throws MissingResourceException if the bundle or key is missing. The lookup always uses
        // the locale fixed at construction.
        String strPattern = ResourceBundle.getBundle(bundleName, crtLocale, i18nClassLoader).getString(res);
        // All calls share one MessageFormat, and each call applies its own pattern before
        // formatting. The formatter is built with the JVM default locale, not crtLocale, so
        // numbers and dates in arguments follow the JVM default.
        if (formatter == null) {
            formatter = new MessageFormat(strPattern);
        } else {
            formatter.applyPattern(strPattern);
        }
        return formatter.format(args);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////_M_E_T_H_O_D_S_P___P_R_I_V_A_T_E_////////////////////////////////////////////////////////////////////////////

    /**
     * determines the locale by checking if an {@code i18n.properties} file exists in the {@code PREFS_DIR_NAME}
     * sub-directory of the user home directory. The lookup is done via the {@link #findPrefsDirectory} method which
     * will also take care of creating the sub-directory ({@code PREFS_DIR_NAME}) if it is missing.
     * @see #findPrefsDirectory
     */
    private void determineLocale() {
        File preferencesDir = findPrefsDirectory();
        if (preferencesDir == null) {     // no preferences directory, use the default locale
            crtLocale = DEFAULT_LOCALE;
            return;
        }

        FileFilter i18nPrefsFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().equals("i18n.properties");
            }
        };

        File[] localePrefs = preferencesDir.listFiles(i18nPrefsFilter);
        // Any result other than exactly one match falls back to the default locale.
        if (localePrefs.length!=1){
            crtLocale = DEFAULT_LOCALE ;
            return;
        }
        File i18nPrefs = localePrefs[0];

        FileInputStream prefsReader = null;
        try {
            prefsReader = new FileInputStream(i18nPrefs);
            Properties uiProps = new Properties();
            uiProps.load(prefsReader);
            prefsReader.close();
            String country = (String)uiProps.getProperty("locale.country");
            String language = (String)uiProps.getProperty("locale.language");
            // Both keys must be present; a language without a country is not accepted.
            if (language == null || country == null) {
                crtLocale = DEFAULT_LOCALE ;
                return;
            }
            // The codes are compared case-sensitively against the ISO lists, which hold lower-case
            // languages and upper-case countries. So language=RO or country=ro falls back to
            // Locale.US.
            if (isValidLanguageCountryCode(language, country)) {
                crtLocale = new Locale(language, country);
            } else {
                crtLocale = DEFAULT_LOCALE ;
            }
        } catch (IOException e) {
            crtLocale = DEFAULT_LOCALE ;
            return;
        }
    }

    /**
     * checks the read locale for proper ISO-639 and ISO-3166 data
     * @param lang the ISO-639 language
     * @param country the ISO-3166 country code
     * @return true if both are good
     */
    private boolean isValidLanguageCountryCode(String lang, String country) {
        String [] countries = Locale.getISOCountries();
        Set<String> countrySet = new HashSet<String>();
        for (String element : countries) {
            countrySet.add(element);
        }

        String[] langs = Locale.getISOLanguages();
        Set<String> langSet = new HashSet<String>();
        for (String element : langs) {
            langSet.add(element);
        }

        return (langSet.contains(lang) && countrySet.contains(country));
    }

    /**
     * finds (and creates if inexistent) a directory {@code PREFS_DIR_NAME} in the user home dir to store
     * the preferences files
     * @return a reference to the preferences directory, or null if it cannot be created
     */
    private File findPrefsDirectory(){
        // Creates the directory in the user home if it is missing. Returns null only when it
        // neither exists nor can be created.
        String homeDir = System.getProperty("user.home");
        String uiPrefsDirName = homeDir+"/"+ PREFS_DIR_NAME;

        File uiPrefsfile = new File(uiPrefsDirName);
        boolean exists =  uiPrefsfile.exists();
        if (!exists) {
            exists = uiPrefsfile.mkdir();
        }

        if (exists) {
            return uiPrefsfile;    // yes, we have the directory
        } else {
            return null;          // we don't have it
        }
    }

    /**
     * finds all language packs in $INSTALL_DIR/i18n of the form langpack_*.jar.
     * A Language pack Jar can have new or override existing message catalogs
     * @return an array of URLs of language packs jars from the installation 
     */
    public URL[] getLanguagePacksURLs() {
        // The environment variable takes precedence over a system property with the same name.
        String installDirName = System.getenv(INSTALL_DIR_ENV_NAME);
        if (installDirName == null) {
           installDirName = System.getProperty(INSTALL_DIR_ENV_NAME);
        }
        if (installDirName == null) {
            return new URL[0];
        }
        File installationDir = new File(installDirName);
        if (!installationDir.exists()) {
            return new URL[0];
        }
        if (!installationDir.isDirectory()) {
            return new URL[0];
        }
        // now find i18n subdir
        FileFilter i18nFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return ((pathname.getName().equals("i18n")) && (pathname.isDirectory()) );
            }
        };

        File[] i18nDirs = installationDir.listFiles(i18nFilter);
        if (i18nDirs.length == 0) {
            return new URL[0];
        }

        // A directory can hold only one child named "i18n", so the first match is the only one.
        File i18nDir = i18nDirs[0];
        FileFilter languagePacksFilter = new FileFilter() {
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                return ((fileName.startsWith("langpack_") && fileName.endsWith(".jar") && pathname.isFile()));
            }
        };

        File[] languagePacks = i18nDir.listFiles(languagePacksFilter);

        // The order of the URLs follows listFiles, which is unspecified, so the search order
        // between packs is not fixed.
        URL[] languagePacksURLs = new URL[languagePacks.length];
        int i=0;

        for (File languagePack : languagePacks) {
            String absolutePath = languagePack.getAbsolutePath();
            String fileName = "file://" + absolutePath;
            try {
                languagePacksURLs[i] = new URL(fileName);
            } catch (MalformedURLException e) {
                assert false: "["+fileName+"] - is not a proper URL";
            }
            i++;
        }
        return languagePacksURLs;
    }

}
