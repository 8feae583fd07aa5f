// Plain stand-in for RongCloud IMKit's IExtensionModule: the type of a registered extension.
package io.rong.imkit;

public interface IExtensionModule {
}
