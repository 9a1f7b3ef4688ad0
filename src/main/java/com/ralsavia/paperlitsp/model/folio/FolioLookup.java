/*
 * Supplies two folio-loading hooks by reading data the folio already holds: resources come from
 * the folio's own HTML resources, and a page id maps to a path through the folio's page-path
 * table, so the passed XML element is ignored.
 */
package com.ralsavia.paperlitsp.model.folio;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.HtmlResources;

import org.w3c.dom.Element;

public class FolioLookup extends FolioLoader {
	
	@Override
	public HtmlResources parseResource(PPIssueFolio folio, Element dataElement) {
		return folio.getHtmlResources();
	}
	
	@Override
	public String resolveSubfolioPath(PPIssueFolio folio, String pageId) {
		// Returns null when the page id has no entry in the page-path map.
		return (String) folio.getPagePaths().get(pageId);
	}

}
