package com.ralsavia.reader.model.annotation;

/**
 * An annotation of a page: its type and its content (a link).
 */
public class Annotation {

    private final String type;
    private final String content;

    public Annotation(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
