package com.ralsavia.reader.model.issue;

/**
 * What can be done with an issue: sold, consumable (bought once per copy), downloadable (owned or
 * free), archived (downloaded), or not known yet.
 */
public enum IssueStatus {
    NULL, FORSALE, CONSUMABLE, DOWNLOADABLE, ARCHIVED
}
