// Plain stand-in for RongCloud IMKit's FilePlugin: the file-sending plugin of the default module.
package io.rong.imkit.widget.provider;

import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
}
