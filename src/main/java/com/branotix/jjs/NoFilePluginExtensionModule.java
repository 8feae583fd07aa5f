/*
 * Chat extension module that gives the default plugin list for each conversation type minus every
 * FilePlugin. JJSApplication registers it in place of the default module.
 */
package com.branotix.jjs;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.ListIterator;

public class NoFilePluginExtensionModule extends DefaultExtensionModule {
  @Override
  public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
    List<IPluginModule> list = super.getPluginModules(conversationType);
    // Removing through the ListIterator lets the loop delete entries while it walks the list
    // without a ConcurrentModificationException; every FilePlugin instance is removed, not only
    // the first.
    ListIterator<IPluginModule> listIterator = list.listIterator();
    while (listIterator.hasNext()) {
      IPluginModule iPluginModule = listIterator.next();
      if (iPluginModule instanceof FilePlugin)
        listIterator.remove(); 
    } 
    return list;
  }
}
