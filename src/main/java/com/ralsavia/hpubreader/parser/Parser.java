/*
 * Base for file parsers. parseFile reads a whole file as UTF-8 text, hands it to the subclass's
 * parseContent, and passes a non-null result to the listener. A null result raises ParseException,
 * while a missing listener only logs a warning and the parsed value is dropped.
 */
package com.ralsavia.hpubreader.parser;

import android.util.Log;

import com.ralsavia.hpubreader.parser.exception.ParseException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public abstract class Parser<E> {

    public static final String TAG = Parser.class.getSimpleName();

    /**
     * Throws FileNotFoundException before any reading when the file cannot be opened. Read errors
     * after that give parseContent no content.
     */
    public void parseFile(String fileName, Listener<E> listeners) throws ParseException, FileNotFoundException {
        InputStream input = new FileInputStream(fileName);
        String strContent = readStream(input);
        E parsedContainer = parseContent(strContent);
        notifyListener(listeners, parsedContainer);
    }

    private void notifyListener(Listener<E> listener, E parsedContainer) throws ParseException {
        if (parsedContainer != null) {
            if (listener != null) {
                listener.onParsed(parsedContainer);
            } else {
                Log.w(TAG, "ATTENTION: Parser has no attached listener");
            }
        } else {
            throw new ParseException();
        }
    }

    /**
     * Reads an entire input stream as a string
     *
     * @param input the InputStream to read from
     * @return the whole stream as string
     */
    private String readStream(InputStream input) {
        // Starts as empty text so a read failure returns no content rather than null. The input is
        // closed either way.
        String content = "";
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(input, Charset.forName("UTF-8")));
            content = readAll(reader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private String readAll(Reader input) throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;

        // Reads one char at a time until read returns -1 at end of stream. The BufferedReader
        // keeps this from going to the file for each character.
        while ((c = input.read()) != -1) {
            builder.append((char) c);
        }
        return builder.toString();
    }

    protected abstract E parseContent(String strContent);

    /**
     * Keeps track of interested peers of parsing result
     */
    public interface Listener<E> {
        void onParsed(E container);
    }
}
