/*
 * Splits delimited text into a `CSVFile` line by line, honouring a configurable separator, quote
 * character and optional header row. `parse` stores a `BufferedReader` in a field, so `readNext`
 * and `parseLine` can pull extra physical lines while a quoted field spans line breaks. Each
 * instance therefore handles one parse at a time, and `close` closes the most recent reader.
 */
package fr.quavero.api.csv;

import fr.quavero.api.QuaveroAPI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"unused", "SameParameterValue"})
public class CSVParser {

    public static final char DEFAULT_SEPARATOR = ';';
    public static final boolean DEFAULT_HAS_HEADER = true;
    public static final char DEFAULT_QUOTE_CHARACTER = '"';

    private char mSeparator;
    private boolean mHasHeader;
    private char mQuoteChar;
    private BufferedReader mLineReader;

    static {
        // Runs once, when the class is first initialised, before any parser is built.
        QuaveroAPI.validate();
    }

    public CSVParser() {
        this(DEFAULT_SEPARATOR, DEFAULT_HAS_HEADER, DEFAULT_QUOTE_CHARACTER);
    }

    public CSVParser(char separator) {
        this(separator, DEFAULT_HAS_HEADER, DEFAULT_QUOTE_CHARACTER);
    }

    public CSVParser(char separator, boolean hasHeader) {
        this(separator, hasHeader, DEFAULT_QUOTE_CHARACTER);
    }

    public CSVParser(char separator, boolean hasHeader, char quoteChar) {
        mSeparator = separator;
        mHasHeader = hasHeader;
        mQuoteChar = quoteChar;
    }

    // `getBytes()` and `InputStreamReader` both use the platform default charset, so the text
    // round-trips under the same encoding.
    public CSVFile parse(String string) throws IOException {
        return parse(new InputStreamReader(new ByteArrayInputStream(string.getBytes())));
    }

    public CSVFile parse(InputStreamReader isr) throws IOException {
        mLineReader = new BufferedReader(isr);

        HashMap<String, Integer> headersColsIndexs = new HashMap<>();
        if (mHasHeader) {
            // The first logical record becomes the header. With duplicate names the later column
            // wins, so "id;id" maps id to 1.
            String[] headers = readNext();
            if (headers != null)
                for (int i = 0; i < headers.length; i++) headersColsIndexs.put(headers[i], i);
        }

        ArrayList<String[]> rows = new ArrayList<>();
        while (true) {
            String[] next = readNext();
            if (next == null) break;
            rows.add(next);
        }

        return new CSVFile(headersColsIndexs, rows);
    }

    private String[] readNext() throws IOException {
        String nextLine = getNextLine();
        return nextLine != null ? parseLine(nextLine) : null;
    }

    // `readLine` returns null at end of stream. The `EOFException` catch maps any such exception
    // to the same null.
    private String getNextLine() throws IOException {
        try {
            return mLineReader.readLine();
        } catch (EOFException e) {
            return null;
        }
    }

    // Walks characters, toggling `inQuotes` at each quote, and cuts a token at each unquoted
    // separator. For example, `a;"b;c"` gives ["a", "b;c"]. An empty line yields one empty token,
    // so blank lines become one-cell rows.
    private String[] parseLine(String nextLine) throws IOException {
        if (nextLine == null) return null;

        ArrayList<String> tokensOnThisLine = new ArrayList<>();

        StringBuffer sb = new StringBuffer();

        boolean inQuotes = false;
        // Loops while a quote is still open, joining the next physical line with "\n". If input
        // ends inside quotes, the partial token is kept.
        do {
            if (inQuotes) {
                sb.append("\n"); // embedded newline
                nextLine = getNextLine();
                if (nextLine == null) break;
            }

            for (int i = 0; i < nextLine.length(); i++) {
                char c = nextLine.charAt(i);

                if (c == mQuoteChar) {
                    // Inside quotes, a doubled quote emits one literal quote and skips the second,
                    // so `"a""b"` becomes `a"b`.
                    if (inQuotes && nextLine.length() > (i + 1) && nextLine.charAt(i + 1) == mQuoteChar) {
                        sb.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;

                        // The toggling quote is also kept as text only when its index exceeds 2,
                        // it is not the last character, and neither neighbour is the separator.
                        // For example, in `abc"de` the quote at index 3 is kept and also opens
                        // quoting.
                        if (i > 2 && nextLine.charAt(i - 1) != mSeparator && nextLine.length() > (i + 1) && nextLine.charAt(i + 1) != mSeparator)
                            sb.append(c);
                    }
                } else if (c == mSeparator && !inQuotes) {
                    tokensOnThisLine.add(sb.toString());
                    sb = new StringBuffer();
                } else {
                    sb.append(c);
                }
            }
        } while (inQuotes);

        // The text after the last separator is always added, so N separators give N+1 tokens.
        tokensOnThisLine.add(sb.toString());

        return tokensOnThisLine.toArray(new String[0]);
    }

    public void close() throws IOException {
        if (mLineReader != null) mLineReader.close();
    }

}
