/*
 * Declares a public class with no fields or methods of its own.
 */
package com.ralsavia.reader.model.document.adapter;

public class DocAdapter {
}
