package javax.microedition.lcdui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

import run.Snake;

/**
 * Test helper: starts run.Snake in MicroEmulator's headless host once per JVM and works its
 * screens as a user would, through the commands and keys the screens offer. It lives in the
 * lcdui package to read the commands and listener a Displayable holds.
 */
public final class Phone {
    private static MIDlet midlet;

    private Phone() {
    }

    public static synchronized MIDlet start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            if (System.getProperty("http.proxyHost") == null) {
                local(freePort());
            }
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "run.Snake",
                    "--propertiesjad", System.getProperty("phone.jad", "snake.jad")});
            while (Snake.refSnakeMIDlet == null) {
                pause(50);
            }
            midlet = Snake.refSnakeMIDlet;
        }
        return midlet;
    }

    public static Displayable current() {
        return Display.getDisplay(start()).getCurrent();
    }

    /**
     * Waits up to ten seconds for a screen of the given class.
     */
    public static Displayable waitFor(Class type) {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && type.isInstance(d)) {
                return d;
            }
            pause(50);
        }
        throw new AssertionError("no " + type.getName() + " shown; current is " + current());
    }

    /**
     * Fires the command with the given label on the current screen.
     */
    public static void command(String label) {
        for (int wait = 0; wait < 200; wait++, pause(50)) {
            Displayable d = current();
            Vector commands = d.getCommands();
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (c.getLabel().equals(label)) {
                    d.getCommandListener().commandAction(c, d);
                    return;
                }
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /**
     * Chooses the entry with the given text in the current List.
     */
    public static void choose(String entry) {
        for (int wait = 0; wait < 200; wait++, pause(50)) {
            if (!(current() instanceof List)) {
                continue;
            }
            List list = (List) current();
            for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                Command select;
                try {
                    java.lang.reflect.Field field = List.class.getDeclaredField("selCommand");
                    field.setAccessible(true);
                    select = (Command) field.get(list);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                list.getCommandListener().commandAction(select, list);
                return;
            }
            }
        }
        throw new AssertionError("no entry " + entry + " in " + current());
    }

    /**
     * Points the game's HTTP (the highscore hosts and the ad SDK's host) at a proxy on this
     * machine; start() points it at a port nothing listens on unless a test chose one.
     */
    public static void local(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A localhost port that nothing listens on. */
    public static int freePort() {
        try {
            java.net.ServerSocket socket = new java.net.ServerSocket(0);
            socket.close();
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a field the program offers no other view of, declared in the class or above. */
    public static Object field(Object target, String name) throws Exception {
        for (Class type = target.getClass();; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
            }
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
