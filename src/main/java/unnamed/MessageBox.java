package unnamed;

/**
 * One form field of a web-service request: its name and its value. HttpPostThread encodes both in
 * place and sends them as name=value.
 */
public final class MessageBox {

    public String name;

    public String value;

    public MessageBox(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
