/*
 * Stand-in for the phone's SMS network, which MicroEmulator lacks: Connector.open("sms://...")
 * loads this class by the scheme's name. A sent message is printed as one line, the address and
 * the payload in hex, and kept in SENT for tests to read.
 */
package org.microemu.cldc.sms;

import java.util.List;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    /** What was sent, oldest first. */
    public static final List<Sent> SENT = new Vector<Sent>();

    public static final class Sent implements BinaryMessage {
        public String address;
        public byte[] payload;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadData(byte[] data) {
            this.payload = data;
        }

        public String toString() {
            StringBuilder hex = new StringBuilder();
            for (byte b : payload) {
                hex.append(String.format("%02X", b));
            }
            return address + " " + hex;
        }
    }

    public javax.microedition.io.Connection open(String name) {
        return new Connection();
    }

    /**
     * Only binary messages are made here; WMA's newMessage also accepts "text" and "multipart".
     */
    public Message newMessage(String type) {
        if (!"binary".equals(type)) {
            throw new IllegalArgumentException("only binary messages: " + type);
        }
        return new Sent();
    }

    public void send(Message message) {
        System.out.println("SMS " + message);
        SENT.add((Sent) message);
    }

    public void close() {
    }
}
