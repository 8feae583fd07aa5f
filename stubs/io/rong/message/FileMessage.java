// Plain stand-in for RongCloud's FileMessage: the app only tests message bodies against this type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Empty here; RongCloud's FileMessage carries the file's name, size and URIs.
 */
public class FileMessage extends MessageContent {
}
