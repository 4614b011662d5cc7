/*
 * Checks that the main screen sends its logo by SMS only once both a number and a carrier are set,
 * and that the logo row and the menu's send item send the same message. It reads the messages that
 * the emulator's SMS connection records in Connection.SENT.
 */
package AlvoNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SendTest {

    @Test
    public void sendsTheLogoOnlyWithNumberAndCarrier() throws Exception {
        LogoSender sender = Phone.startAtMain();

        // Nothing chosen yet: the "Gửi" row (row 4) refuses.
        Phone.press(Phone.UP, Phone.SELECT);
        assertTrue(((Alert) Phone.current()).getString().startsWith("Không đc bỏ trống MNC"));
        Phone.choose("OK");
        assertSame(sender.menuCanvas, Phone.current());
        // The menu's "Gửi" (position 4) refuses too.
        Phone.menu(4);
        assertTrue(((Alert) Phone.current()).getString().startsWith("Không đc bỏ trống MNC"));
        Phone.choose("OK");
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Connection.SENT.isEmpty());

        // Number (row 1) and carrier Viettel (row 2), then send from row 4.
        Phone.press(Phone.DOWN, Phone.SELECT);
        ((TextBox) Phone.current()).setString("0912345678");
        Phone.choose("Đồng ý");
        Phone.press(Phone.DOWN, Phone.SELECT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Connection.Sent sms = awaitMessage(1);
        assertEquals("sms://0912345678:5506", sms.address);
        // The payload is three fixed header bytes and then the main screen's 130-byte logo, 133
        // bytes in all.
        assertArrayEquals(new byte[] {0x54, (byte) 0xF2, 0x40}, Arrays.copyOf(sms.payload, 3));
        assertArrayEquals(sender.menuCanvas.logoData, Arrays.copyOfRange(sms.payload, 3, 133));
        assertEquals(133, sms.payload.length);
        assertSame("the app goes on", sender.menuCanvas, Phone.current());

        // The menu's "Gửi" sends the same.
        Phone.menu(4);
        Connection.Sent again = awaitMessage(2);
        assertEquals(sms.address, again.address);
        assertArrayEquals(sms.payload, again.payload);
    }

    /**
     * Sending runs apart from the key presses, so this polls for up to ten seconds. It then
     * asserts the exact count, so a missing or an extra message fails, and returns the newest
     * message.
     */
    private static Connection.Sent awaitMessage(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Connection.SENT.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(count, Connection.SENT.size());
        return Connection.SENT.get(count - 1);
    }
}
