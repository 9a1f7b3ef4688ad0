package com.ralsavia.reader.model.issue;

/**
 * A line of an issue's contents: its name, the issue, its position (page), URL and status.
 */
public class IssueSummary {

    private final String name;
    private final String issue;
    private final String position;
    private final String url;
    private final String status;

    public IssueSummary(String name, String issue, String position, String url, String status) {
        this.name = name;
        this.issue = issue;
        this.position = position;
        this.url = url;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getIssue() {
        return issue;
    }

    public String getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }
}
