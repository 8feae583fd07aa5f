// Working replacement for RongCloud IMKit's DefaultExtensionModule: offers the file plugin.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    /**
     * A new, modifiable list on every call.
     */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        // Only the file plugin is offered, whatever the conversation type; IMKit's default module
        // also offers others such as the image plugin.
        list.add(new FilePlugin());
        return list;
    }
}
