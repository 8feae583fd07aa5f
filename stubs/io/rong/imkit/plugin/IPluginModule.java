// Plain stand-in for RongCloud IMKit's IPluginModule: the type of a conversation input plugin.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
