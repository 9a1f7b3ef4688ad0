package com.ralsavia.reader.model;

/**
 * The reader's texts under the name the reader's DI module provides them.
 */
public interface ReaderSession extends ReaderConfig2 {
}
