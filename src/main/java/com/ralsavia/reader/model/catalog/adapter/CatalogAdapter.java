/*
 * Declares a public class with no fields or methods of its own.
 */
package com.ralsavia.reader.model.catalog.adapter;

public class CatalogAdapter {
}
