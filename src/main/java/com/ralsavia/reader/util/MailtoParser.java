/*
 * Splits a mailto link into address, subject, cc and body, each URL-decoded; a missing part
 * becomes an empty string.
 */
package com.ralsavia.reader.util;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailtoParser {

    private String mailto;
    private String subject;
    private String cc;
    private String body;

    private MailtoParser() {}

    private MailtoParser(String mailto, String subject, String cc, String body) {
        this.mailto = mailto;
        this.subject = subject;
        this.cc = cc;
        this.body = body;
    }

    public static MailtoParser parse(String link) {
        String mailto = decode(extractParam(link, "mailto"));
        String subject = decode(extractParam(link, "subject"));
        String body = decode(extractParam(link, "body"));
        String cc = decode(extractParam(link, "cc"));
        return new MailtoParser(mailto, subject, cc, body);
    }

    private static String decode(String value) {
        // A stray or incomplete percent escape is kept as written.
        try {
            // Also turns '+' into a space.
            return URLDecoder.decode(value);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Takes the text between 'mailto:' and the first '?'. Without a query it takes everything
     * after 'mailto:', and it returns an empty string when 'mailto:' is absent or appears more
     * than once.
     */
    private static String extractAddress(String link) {
        String address;
        Pattern pattern = Pattern.compile("mailto:(.*?)\\?");
        Matcher matcher = pattern.matcher(link);
        if (matcher.find()) {
            address = matcher.group(1);
        } else {
            String[] split = link.split("mailto:");
            if (split.length == 2) {
                address = split[1];
            } else {
                address = "";
            }
        }
        return address;
    }

    /**
     * A value runs from after 'name=' (preceded by '?' or '&') up to the next '&'; when the
     * parameter is last, the rest of the link is used. Example: '?subject=Hi&body=Yo' gives
     * subject 'Hi' and body 'Yo'.
     */
    private static String extractParam(String link, String param) {
        String result;
        if (param.compareTo("mailto") == 0) {
            result = extractAddress(link);
        } else {
            // DOTALL lets values span line breaks.
            Pattern pattern = Pattern.compile("[?&]" + param + "=(.*?)\\&", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(link);
            if (matcher.find()) {
                result = matcher.group(1);
            } else {
                String[] split = link.split("[?&]" + param + "=");
                if (split.length == 2) {
                    result = split[1];
                } else {
                    result = "";
                }
            }
        }
        return result;
    }

    public String getMailto() {
        return mailto;
    }

    public String getSubject() {
        return subject;
    }

    public String getCc() {
        return cc;
    }

    public String getBody() {
        return body;
    }
}
