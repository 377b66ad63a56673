/*
 * Stand-in for the ad SDK's web client (a third-party SDK, not part of the game): it fetches the
 * SDK's lists and images for HighscoreSync2, the SDK's content download, reads the lists into
 * HighscoreSync2's tables and keeps what it is given to store. Only the members that HighscoreSync2
 * uses are here.
 *
 * The base URL is the system property adsdk.baseUrl. Without it the base is
 * http://www.ad-host.example, a name that never resolves, so it is reached only through the JVM's
 * http.proxyHost/http.proxyPort setting (the stand-in highscore server, stubs/ScoreServer.java,
 * answers there too).
 *
 * A list reply is text, one entry a line, fields separated by '|':
 *   category|ID                          the category, sent again as ca (serverParams[0])
 *   items|ID|ID...                       optional: the item ids requested as in (itemIds)
 *   record|TYPE|TITLE|IMAGE|ATTACHMENT   one line a record; TYPE 1 or 2, ids "-1" for none
 * A reply without a category line is rejected.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class WebService
{
    public static String[] sectionKeys = {"1", "0"};
    public static String[] sectionIds = {"1"};
    public static String baseUrl = setting("adsdk.baseUrl", "http://www.ad-host.example");
    /** The stand-in server has no TLS, so the secure base is the same URL. */
    public static String secureBaseUrl = baseUrl;
    /** Set by AdSdk when it starts a run, cleared by HighscoreSync2 at its end. */
    public static boolean syncing = false;

    /** What storeText received, by slot (6 to 9), with its flag. */
    public String[] texts = new String[10];
    public boolean[] textFlags = new boolean[10];
    /** What storeRecords received last: a Vector of byte[] (null for a failed request), with its flag. */
    public Vector records = null;
    public boolean recordsFlag = false;
    /**
     * What storeItems received, by list (0 to 3): a Vector of the payload Vectors, in call order,
     * begun anew by the call for the first record. With its flag.
     */
    public Vector[] items = new Vector[4];
    public boolean[] itemFlags = new boolean[4];

    private static String setting(String name, String fallback)
    {
        String value = System.getProperty(name);
        return value != null ? value : fallback;
    }

    /**
     * HTTP GET of url; the body, or null when the request fails or the status is not 200. The
     * second argument is always "" in the callers and is not sent.
     */
    public static byte[] fetch(String url, String data)
    {
        HttpConnection connection = null;
        InputStream in = null;
        try
        {
            // No output stream is opened, so the request stays a GET.
            connection = (HttpConnection)Connector.open(url);
            if(connection.getResponseCode() != HttpConnection.HTTP_OK)
                return null;
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return out.toByteArray();
        }
        catch(Exception e)
        {
            return null;
        }
        finally
        {
            try
            {
                if(in != null)
                    in.close();
                if(connection != null)
                    connection.close();
            }
            catch(Exception e)
            {
            }
        }
    }

    /** As fetch; used for secureBaseUrl. */
    public byte[] fetchSecure(String url, String data)
    {
        return fetch(url, data);
    }

    /**
     * Reads a list reply (format at the top of the file) into HighscoreSync2.serverParams (0 the
     * category, 6 the record count), records (element 0 of each a Vector of the type, title,
     * image id and attachment id) and itemIds. Returns false, changing nothing, for a reply
     * without a category line. The stand-in reads every list alike; the flags are not used.
     */
    public boolean parseResponse(String text, boolean categoryList, boolean flag)
    {
        String category = null;
        String[] ids = new String[0];
        Vector found = new Vector();
        Vector lines = split(text, '\n');
        for(int i = 0; i < lines.size(); i++)
        {
            Vector fields = split(((String)lines.elementAt(i)).trim(), '|');
            String kind = (String)fields.elementAt(0);
            fields.removeElementAt(0);
            if(kind.equals("category") && fields.size() > 0)
            {
                category = (String)fields.elementAt(0);
            }
            else if(kind.equals("items"))
            {
                ids = new String[fields.size()];
                fields.copyInto(ids);
            }
            else if(kind.equals("record") && fields.size() == 4)
            {
                Vector record = new Vector();
                record.addElement(fields);
                found.addElement(record);
            }
        }
        if(category == null)
            return false;
        String[] params = new String[8];
        params[0] = category;
        params[6] = String.valueOf(found.size());
        Vector[] recordTable = new Vector[found.size()];
        found.copyInto(recordTable);
        HighscoreSync2.serverParams = params;
        HighscoreSync2.records = recordTable;
        HighscoreSync2.itemIds = ids;
        return true;
    }

    private static Vector split(String text, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while((end = text.indexOf(separator, start)) != -1)
        {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        return parts;
    }

    public void storeText(boolean flag, String text, int slot)
    {
        texts[slot] = text;
        textFlags[slot] = flag;
        System.out.println("WebService.storeText(" + flag + ", " + text.length() + " chars, slot " + slot + ")");
    }

    public void storeRecords(Vector payloads, boolean flag)
    {
        records = payloads;
        recordsFlag = flag;
        System.out.println("WebService.storeRecords(" + payloads.size() + " items, " + flag + ")");
    }

    public void storeItems(boolean flag, int list, boolean firstRecord, Vector payloads)
    {
        if(firstRecord || items[list] == null)
            items[list] = new Vector();
        items[list].addElement(payloads);
        itemFlags[list] = flag;
        System.out.println("WebService.storeItems(" + flag + ", list " + list + ", " + firstRecord + ", " + payloads.size() + " payloads)");
    }

    /** Has AdSdk run HighscoreSync2 again later, unless the ad was closed. */
    public static void scheduleRetry()
    {
        AdSdk.retryLater();
    }
}
