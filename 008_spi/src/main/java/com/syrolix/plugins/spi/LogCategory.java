package com.syrolix.plugins.spi;

/**
 * Definition of pre-defined log classifications for use in conjunction with the logging facade of the plugin
 * context.
 *
 */
public enum LogCategory {
    /**
     * Declaration order fixes ordinal() and compareTo(), so reordering these constants changes
     * both.
     */
    DEBUG,
    WARN,
    ERROR,
    FATAL
}
