package unnamed;

/**
 * One form field of a web-service request: title is the field name and message its value.
 * HttpPostThread encodes both in place and sends them as title=message.
 */
public final class MessageBox {

    public String title;

    public String message;

    public MessageBox(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
