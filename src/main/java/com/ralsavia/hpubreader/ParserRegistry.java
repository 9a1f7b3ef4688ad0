package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.reader.activity.ReaderActivity;

/**
 * Holds a single listener and forwards content to it.
 */
public class ParserRegistry {

    /**
     * Starts null, so setParser must run before deliver. Each setParser call replaces the previous
     * listener.
     */
    private static ContentListener parser;


    public static void deliver(ReaderActivity activityContext) {
        parser.onContent(activityContext);
    }

    public static void setParser(ContentListener parser) {
        ParserRegistry.parser = parser;
    }
}
