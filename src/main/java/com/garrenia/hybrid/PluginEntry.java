/*
 * Immutable pair of a plugin name and a handler string, set at construction.
 */
package com.garrenia.hybrid;

public final class PluginEntry {
    public final String pluginName;
    public final String pluginHanlder;

    public PluginEntry(String plubinName, String pluginHandler) {
        this.pluginName = plubinName;
        this.pluginHanlder = pluginHandler;
    }
}
