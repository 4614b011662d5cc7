package AlvoNex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts LogoSender in headless MicroEmulator, one per JVM, and presses its keys as a user would. */
final class Phone {
    /**
     * The key codes that the emulator's device gives the soft keys, the select key and the arrows.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static LogoSender sender;

    static LogoSender start() throws Exception {
        // "--rms memory" keeps the record stores in memory, so each JVM starts as a first start;
        // the system class loader lets the test cast the MIDlet to its own LogoSender class.
        Thread emulator = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "AlvoNex.LogoSender", "--propertiesjad", "target/LogoSender.jad"}));
        // Daemon, so the emulator thread does not keep the JVM alive after the tests.
        emulator.setDaemon(true);
        emulator.start();
        long end = System.currentTimeMillis() + 20000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof LogoSender)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("LogoSender did not start");
            }
            Thread.sleep(50);
        }
        sender = (LogoSender) MIDletBridge.getCurrentMIDlet();
        return sender;
    }

    /**
     * Starts the app and leaves the help form that a first start shows for the main screen; the
     * tests of a class share that start, each beginning and ending at the main screen.
     */
    static LogoSender startAtMain() throws Exception {
        // Later callers in the same JVM share this start and whatever state earlier tests left.
        if (sender != null) {
            return sender;
        }
        start();
        waitFor(Form.class);
        choose("Đã hiểu");
        return sender;
    }

    /** Chooses a command of the screen that shows by its label, as its soft button does. */
    static void choose(String label) throws InterruptedException {
        Displayable screen = current();
        String labels = "";
        for (Object ui : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            labels += " " + c.getLabel();
            if (c.getLabel().equals(label)) {
                // Calls the listener through the display, as the soft key would, then settles so
                // the handler's effects show.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen + ", only" + labels);
    }

    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            settle();
        }
    }

    /** On the grid that shows (a menu), moves to the item at this position and selects it. */
    static void pick(int position) throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            press(LEFT);
        }
        for (int i = 0; i < position; i++) {
            press(RIGHT);
        }
        press(SELECT);
    }

    /** Opens the left soft key's menu on the screen that shows and picks the item at this position. */
    static void menu(int position) throws InterruptedException {
        press(LEFT_SOFT);
        pick(position);
    }

    /** The built-in logos as the app ships them in /icon.png: a count byte, then 130 bytes a logo. */
    static byte[][] builtInLogos() throws IOException {
        DataInputStream in = new DataInputStream(Phone.class.getResourceAsStream("/icon.png"));
        // The count byte is read unsigned, 0 to 255 logos.
        byte[][] logos = new byte[in.read()][130];
        for (byte[] logo : logos) {
            in.readFully(logo);
        }
        return logos;
    }

    /** Waits until the events queued so far have run, and those that they queued, such as a new screen. */
    static void settle() throws InterruptedException {
        Displayable before;
        // Repeats while the screen changes, since a new screen can queue events of its own.
        do {
            before = current();
            // The second marker is queued only after the first has run, so calls that the earlier
            // events queued meanwhile run before it.
            for (int round = 0; round < 2; round++) {
                CountDownLatch done = new CountDownLatch(1);
                sender.display.callSerially(done::countDown);
                // A stuck queue fails after 10 s instead of hanging the test.
                if (!done.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("the event queue did not settle");
                }
            }
        } while (current() != before);
    }

    static Displayable current() {
        return sender.display.getCurrent();
    }

    /** Waits for a screen that shows after a delay, such as the one behind a timed alert. */
    static void waitFor(Class<?> screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // On timeout this returns anyway, and the caller's next check fails instead.
        while (!screen.isInstance(current()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        settle();
    }
}
