/* Stand-in for RongCloud IMLib (not served): the content of a message. A content class carries @MessageTag, turns
 * itself into JSON bytes with encode() and is rebuilt from them by its public constructor (byte[]). */
package io.rong.imlib.model;

public abstract class MessageContent {

    protected MessageContent() {
    }

    public abstract byte[] encode();
}
