package unnamed;

/**
 * Result of a highscore submit (Highscores sets the two flags), and the reader of the highscore
 * web service's reply. The reply's first line is a decimal code, above 0 on success; the rest of
 * the body, after that line's "\n", is the result text (for a download, the highscore list).
 */
public final class ResponseParser {

    public boolean highscoreReached = false;

    public boolean bonusEnabled = false;

    public ResponseParser() {
    }

    /**
     * Reads the code line and removes it from the buffer, so the buffer then holds the result
     * text. A code that is not a number throws NumberFormatException.
     */
    public static int parseCode(StringBuffer buffer) {
        String reply = buffer.toString();
        int end = reply.indexOf('\n');
        if (end == -1) {
            end = reply.length();
        }
        int code = Integer.parseInt(reply.substring(0, end).trim());
        buffer.delete(0, Math.min(end + 1, reply.length()));
        return code;
    }

    /**
     * Returns what is left of the reply after parseCode.
     */
    public static String parseResult(StringBuffer buffer) {
        return buffer.toString();
    }
}
