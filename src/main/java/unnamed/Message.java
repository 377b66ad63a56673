package unnamed;

/**
 * Event that closes the button or window raising it.
 */
public final class Message {

    public static Class loadClass() {
        return Message.class;
    }
}
