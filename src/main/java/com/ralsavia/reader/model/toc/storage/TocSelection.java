package com.ralsavia.reader.model.toc.storage;

/**
 * The bookmark store under the name the HPUB reader uses.
 */
public class TocSelection extends com.ralsavia.reader.model.toc.selection.TocSelection {
}
