/* Stand-in for the RongCloud IM SDK (not served by any registry): the base of message contents. */
package io.rong.imlib.model;

/**
 * Empty here; the SDK's MessageContent is Parcelable and declares encode().
 */
public abstract class MessageContent {
}
