package com.ralsavia.reader.model;

/**
 * The service the app's content (galleries, issues) comes from.
 */
public interface ContentService {
}
