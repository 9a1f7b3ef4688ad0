/*
 * Base node of a folio tree, where each item keeps a fixed parent link and the root is the item
 * whose parent is null. Upward walks along those links find the issue root or the nearest content
 * stack. findByName and applyVisibility recurse downward only through items that also implement
 * FolioContainer. The XML element is stored only when ReaderApplication has already been
 * initialized; otherwise it stays null.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ContentVisibility;
import com.ralsavia.reader.util.debug.Preconditions;

import org.w3c.dom.Element;

public abstract class FolioItem {

	private final FolioItem parent;

	/**
	 * Set only by the two-argument constructor, and only once ReaderApplication.initialized is
	 * true.
	 */
	private Element element;

	public String getName() {
		return name;
	}

	protected String name;

	public FolioItem getParent() {
		return parent;
	}

	public FolioItem(FolioItem parent) {
		this.parent = parent;
	}

	public FolioItem(FolioItem parent, Element element) {
		this.parent = parent;
		if (ReaderApplication.initialized) {
			this.element = element;
		}
	}

	/**
	 * Starts at parent and climbs until an item has no parent, then requires that item to be a
	 * PPIssueFolioData. The first step dereferences parent, so this is meant for non-root items.
	 */
	public PPIssueFolioData getIssue() {

		FolioItem current;
		for (current = parent; current.parent != null; current = current.parent) {
		}

		Preconditions.checkArgument(current instanceof PPIssueFolioData);
		PPIssueFolioData result = (PPIssueFolioData) current;

		return result;	}

	public PPIssueFolioData getFolioData() {
		return getIssue();
	}

	/**
	 * Checks this item and then its ancestors, stopping before the root, and returns the first
	 * ContentStackData. If none is found it reports through Preconditions.checkArgument and
	 * returns null.
	 */
	public ContentStackData getContentStack() {

		FolioItem current;

		for (current = this; current.parent != null; current = current.parent) {
			if (current instanceof ContentStackData) {
				return (ContentStackData)current;
			}
		}

		Preconditions.checkArgument(false,
			"FolioItem.GetContentStack - can't find parent content stack");

		return null;
	}

	/**
	 * Depth-first, pre-order search with case-sensitive equals. It returns the first match,
	 * checking this item before its children. A failed cast means the item is not a container, so
	 * only its own name is compared.
	 */
	public FolioItem findByName(String name) {

		if (this.name.equals(name)) {
			return this;
		}

		FolioContainer container;
		try {
			container = (FolioContainer) this;
		}
		catch (ClassCastException e) {
			container = null;
		}

		if (container != null && container.getChildren() != null) {
			for (FolioItem item : container.getChildren()) {
				FolioItem result = item.findByName(name);
				if (result != null) {
					return result;
				}
			}
		}

		return null;
	}

	public void applyVisibility(ContentVisibility visibility, boolean pageVisibilityChanged) {

		FolioContainer container;
		if (this instanceof FolioContainer) {
			container = (FolioContainer) this;
		}
		else {
			container = null;
		}

		if (container != null && container.getChildren() != null) {
			for (FolioItem child : container.getChildren()) {
				child.applyVisibility(visibility, pageVisibilityChanged);
			}
		}

	}

	/**
	 * Builds a message prefixed with the runtime class name and hands it to
	 * Preconditions.checkArgument with false; a passing check does nothing.
	 */
	public void assertWithMessage(boolean succeeded, String message) {

		if (!succeeded) {
			String fullMessage;

			if (message != null) {
				fullMessage = String.format("%s.Assert - assert failed %s",
					getClass().toString(), message);
				Preconditions.checkArgument(false, fullMessage);
			}
			else {
				fullMessage = String.format("%s.Assert - assert failed",
					getClass().toString());
				Preconditions.checkArgument(false, fullMessage);
			}

		}

	}

	public void assertTrue(boolean succeeded) {
		// The empty message takes the non-null branch, so the text ends in "assert failed " with a
		// trailing space.
		assertWithMessage(succeeded, "");
	}

}
