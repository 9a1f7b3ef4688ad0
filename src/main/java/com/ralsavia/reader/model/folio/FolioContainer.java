/*
 * Exposes a folio node's child items so tree walks can recurse into it.
 */
package com.ralsavia.reader.model.folio;

import java.util.List;

public interface FolioContainer {
	List<? extends FolioItem> getChildren();
}
