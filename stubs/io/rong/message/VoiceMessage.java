// Plain stand-in for RongCloud's VoiceMessage: the app only tests message bodies against this type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Empty here; RongCloud's VoiceMessage carries the audio URI and its duration.
 */
public class VoiceMessage extends MessageContent {
}
