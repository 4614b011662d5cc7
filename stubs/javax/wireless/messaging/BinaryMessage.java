/*
 * Stand-in for the phone's SMS API (JSR 120), which MicroEmulator lacks: only the members that
 * LogoSender.sendsms calls.
 */
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
    void setPayloadData(byte[] data);
}
