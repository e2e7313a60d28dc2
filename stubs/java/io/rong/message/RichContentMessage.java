/* Stand-in for the RongCloud IM SDK (not served by any registry): a rich-content message; the app only tests for its type. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Empty here; the SDK's holds a title, content and image url.
 */
public class RichContentMessage extends MessageContent {
}
