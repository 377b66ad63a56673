/*
 * Sends one form-encoded POST on a background thread that starts as soon as it is constructed. The
 * constructor percent-encodes each MessageBox name and value in place, then run calls send, which
 * builds the body, writes it and reads the reply. State and response are shared with callers
 * through stateLock. Once run ends, every thread waiting on the optional notifier is woken, so a
 * waiter should then read getStatus and getResponse.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpPostThread extends Thread {

    private Vector params = null;

    private String url = "";

    private final Object stateLock = new Object();

    private final Object notifier;

    /**
     * 1 until run begins, 2 running, 3 writing the request, 4 finished, 5 failed with an
     * exception.
     */
    private int state = 1;

    private String response = "";

    /**
     * The passed MessageBox is changed: its name and value are replaced with their encoded forms.
     */
    public HttpPostThread(String url, MessageBox param, Object notifier) {
        this.notifier = notifier;
        Vector vec = new Vector();
        vec.addElement(param);
        init(url, vec);
    }

    private void init(String url, Vector params) {
        this.params = params;
        this.url = url;
        for (int i = 0; i < this.params.size(); i++) {
            MessageBox mb = (MessageBox)this.params.elementAt(i);
            mb.name = encode(mb.name);
            mb.value = encode(mb.value);
        }
        // Started last, so the thread sees params and url already set and encoded.
        start();
    }

    public final void run() {
        setStatus(2);
        String result = send();
        synchronized (stateLock) {
            response = result;
        }
        // Waiters are woken on success and failure alike; they tell the two apart by status 4 or
        // 5.
        if (notifier != null) {
            synchronized (notifier) {
                notifier.notifyAll();
            }
        }
    }

    private void setStatus(int newState) {
        synchronized (stateLock) {
            state = newState;
        }
    }

    public final int getStatus() {
        synchronized (stateLock) {
            return state;
        }
    }

    public final String getResponse() {
        synchronized (stateLock) {
            return response;
        }
    }

    /**
     * Drops only one character per match, so search must be one character long. The scan goes on
     * after each replacement, so replace may contain search. For example, "a b" with " " becomes
     * "a%20b".
     */
    private static String replaceAll(String search, String replace, String in) {
        int from = 0;
        while (in.indexOf(search, from) != -1) {
            int index = in.indexOf(search, from);
            in = in.substring(0, index) + replace + in.substring(index+1);
            // For "a%b" with "%" and "%25", index 1 gives "a%25b" and from becomes 4, past the
            // inserted text.
            from = index + replace.length();
        }
        return in;
    }

    // Percent-encodes reserved characters for the form body; "%" goes first, as the others add it
    private String encode(String input) {
        input = replaceAll("%", "%25", input);
        // For example, "x=1 2" becomes "x%3D1%202".
        input = replaceAll("=", "%3D", input);
        input = replaceAll("+", "%2B", input);
        input = replaceAll("&", "%26", input); 
        input = replaceAll(" ", "%20", input); 
        input = replaceAll("!", "%21", input); 
        input = replaceAll("$", "%24", input); 
        input = replaceAll("/", "%2F", input); 
        input = replaceAll("@", "%40", input); 
        input = replaceAll("?", "%3F", input); 
        input = replaceAll("*", "%2A", input); 
        input = replaceAll(":", "%3A", input); 
        input = replaceAll(";", "%3B", input);      
        return input;
    }

    /**
     * The body is name=value pairs joined by "&". A non-200 reply still ends with status 4 but
     * returns "". Any exception returns "".
     */
    private String send() {
        HttpConnection hc = null;
        OutputStream os = null;
        InputStream is = null;
        String resp = "";
        try {
            // The third argument asks for timeouts to be reported as exceptions, which end in
            // status 5.
            hc = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            String concat = "";
            for (int i = 0; i < params.size(); i++) {
                MessageBox mb = (MessageBox)params.elementAt(i);
                if (i > 0) {
                    concat = concat + "&";
                }
                concat = concat + mb.name + "=" + mb.value;
            }
            // getBytes uses the platform's default encoding.
            byte raw[] = concat.getBytes();

            hc.setRequestMethod("POST");
            hc.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            hc.setRequestProperty("Content-Language", "en-US");
            hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Status 3 is set once the headers are in place, before the body is written.
            setStatus(3);
            os = hc.openOutputStream();
            os.write(raw);
            os.close();

            StringBuffer sb = new StringBuffer();
            is = hc.openInputStream();
            int chr;
            while ((chr = is.read()) != -1) {
                // Each byte is taken as one char from 0 to 255, without charset decoding.
                sb.append((char)chr);
            }
            is.close();

            // The body is read before the code is checked, so a non-200 reply is read fully and
            // then dropped.
            if (hc.getResponseCode() == 200) {
                resp = sb.toString();
            }
            // Stored before the state says done, so a waiter that sees 4 reads this response.
            synchronized (stateLock) {
                response = resp;
            }
            setStatus(4);
        } catch (Exception e) {
            setStatus(5);
        } finally {
            try {
                // Streams left open by an error would keep the connection held.
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (hc != null) {
                    hc.close();
                }
            } catch (Exception e) {
            }
        }
        return resp;
    }
}
