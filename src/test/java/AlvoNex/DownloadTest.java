package AlvoNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import logoserver.LogoServer;

/** Each test begins and ends at the main screen. */
public class DownloadTest {
    private static final File PACKS = new File("stubs/logoserver/packs");
    private static LogoSender sender;
    private static HttpServer server;
    private static File served;

    @BeforeClass
    public static void start() throws Exception {
        // Connections are not kept for reuse, so that one that the app leaves open shows.
        System.setProperty("http.keepAlive", "false");
        sender = Phone.startAtMain();
        // The server serves a copy of the packs, so that a test can take one away.
        served = Files.createTempDirectory("packs").toFile();
        for (String name : PACKS.list()) {
            Files.copy(new File(PACKS, name).toPath(), new File(served, name).toPath());
        }
        // The server listens on the port of the app's own root URL, so the app's requests reach it
        // unchanged.
        server = LogoServer.start(new URL(sender.updateClient.rootUrl).getPort(), served);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void downloadedPackReplacesTheLogos() throws Exception {
        // A first start holds one blank logo.
        Phone.menu(2);
        UpdateScreen screen = (UpdateScreen) Phone.current();
        Phone.press(Phone.SELECT);
        assertSame(sender.menuCanvas, Phone.current());
        // Bytes 4 to 129 are the logo's 126 pixel bytes after a 4-byte head; all zero is the blank
        // logo.
        assertArrayEquals(new byte[126], Arrays.copyOfRange(sender.menuCanvas.logoData, 4, 130));

        // The list of packs (each line ends with a newline); its back returns without a download.
        Phone.menu(2);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.current() instanceof ListScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(screen, Phone.current());
        Phone.press(Phone.SELECT);
        assertArrayEquals(new byte[126], Arrays.copyOfRange(sender.menuCanvas.logoData, 4, 130));

        // The second pack (packs are listed by file name).
        String[] names = PACKS.list();
        Arrays.sort(names);
        // The server lists packs in the same sorted order, so one DOWN from the first entry picks
        // names[1].
        byte[] pack = Files.readAllBytes(new File(PACKS, names[1]).toPath());
        // Read as a signed byte, so this count holds only for packs of up to 127 logos.
        int count = pack[0];
        Phone.menu(2);
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT);
        Phone.waitFor(Alert.class);
        assertEquals("Update thành công!", ((Alert) Phone.current()).getString());
        Phone.choose("OK");
        assertSame(sender.menuCanvas, Phone.current());

        Phone.menu(2);
        Phone.press(Phone.SELECT);
        // Logo i is bytes 1 + 130 * i up to 1 + 130 * (i + 1) of the pack, so the first is bytes 1
        // to 130, right after the count byte.
        assertArrayEquals(Arrays.copyOfRange(pack, 1, 131), sender.menuCanvas.logoData);
        Phone.menu(2);
        Phone.press(Phone.UP, Phone.SELECT);
        assertArrayEquals("up from the first wraps to the last",
                Arrays.copyOfRange(pack, 1 + (count - 1) * 130, 1 + count * 130), sender.menuCanvas.logoData);
        Phone.menu(2);
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertArrayEquals("down from the last wraps to the first", Arrays.copyOfRange(pack, 1, 131), sender.menuCanvas.logoData);

        // A pack that the server no longer has: the logos stay, no success is shown, and the
        // failed request leaves no connection open.
        int open = openConnections();
        // Only the served copy loses the file; PACKS and names stay whole.
        new File(served, names[0]).delete();
        Phone.menu(2);
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.SELECT);
        // The failing download runs off the event queue, so settle alone could check before it
        // ends; the sleep gives it time.
        Thread.sleep(500);
        Phone.settle();
        assertTrue(Phone.current() instanceof ListScreen);
        assertEquals(open, openConnections());
        Phone.press(Phone.RIGHT_SOFT, Phone.SELECT);
        assertArrayEquals(Arrays.copyOfRange(pack, 1, 131), sender.menuCanvas.logoData);
        Phone.menu(2);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(sender.menuCanvas, Phone.current());
    }

    /** The connections to the server's port that the app holds open, from this machine's TCP tables. */
    private static int openConnections() throws Exception {
        // The tables give ports as four upper-case hex digits, so port 8080 is matched as ":1F90
        // ".
        String port = String.format(":%04X ", server.getAddress().getPort());
        int count = 0;
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(new File(table).toPath())) {
                String[] fields = line.trim().split("\\s+");
                // state 01 is established, 08 closed by the server alone
                if ((fields[2] + " ").endsWith(port) && (fields[3].equals("01") || fields[3].equals("08"))) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Phone.menu(7);
        ((TextBox) Phone.current()).setString("Ứng dụng rất hay, cảm ơn bạn! 100% & ?=/");
        // "Đóng" leaves without sending, so the single entry checked below shows that only the
        // "Đồng ý" text went out.
        Phone.choose("Đóng");
        assertSame(sender.menuCanvas, Phone.current());

        Phone.menu(7);
        ((TextBox) Phone.current()).setString("Ứng dụng rất hay, cảm ơn bạn! 100% & ?=/");
        Phone.choose("Đồng ý");
        assertSame(sender.menuCanvas, Phone.current());
        long end = System.currentTimeMillis() + 10000;
        while (LogoServer.FEEDBACK.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The "%", "&", "?", "=" and "/" would break the query unless encoded, and the accents
        // need UTF-8 on both sides.
        assertEquals(Arrays.asList("Ứng dụng rất hay, cảm ơn bạn! 100% & ?=/"), LogoServer.FEEDBACK);
    }
}
