/*
 * Connects SPViewHolder's fields to views in a row layout by id and clears them on unbind. The
 * cover image uses findRequiredViewAsType, which throws when the view is missing. Every other
 * field uses an optional lookup or a plain findViewById and stays null when the layout lacks that
 * view, which is why SPViewHolder null-checks them. Subclass bindings call this constructor first
 * and call this unbind last.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SPViewHolder_ViewBinding implements Unbinder {
  private SPViewHolder target;

  public SPViewHolder_ViewBinding(SPViewHolder target, View source) {
    this.target = target;

    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    target.productActionButton = Utils.findOptionalViewAsType(source, R.id.issue_list_action_button, "field 'productActionButton'", ProductActionButton.class);
    // Plain View fields need no cast, so they come straight from findViewById.
    target.elementDeleteSelectionOverlay = source.findViewById(R.id.issue_list_element_delete_selection);
    target.elementDeleteSelectionOverlayIcon = Utils.findOptionalViewAsType(source, R.id.issue_list_element_delete_selection_icon, "field 'elementDeleteSelectionOverlayIcon'", ImageView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    target.elementBackground = source.findViewById(R.id.issue_list_element_background);
    target.elementDetailBackground = source.findViewById(R.id.issue_list_element_detail_background);
    target.elementSelectedHighlight = source.findViewById(R.id.issue_list_selected_item_highlight);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    target.elementPriceTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_price, "field 'elementPriceTextView'", ProductPriceTextView.class);
    target.previewButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview, "field 'previewButton'", IssuePreviewTextView.class);
    target.tocButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_toc_button, "field 'tocButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes any later unbind throw rather than clear twice.
    SPViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.productActionButton = null;
    target.elementDeleteSelectionOverlay = null;
    target.elementDeleteSelectionOverlayIcon = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.elementBackground = null;
    target.elementDetailBackground = null;
    target.elementSelectedHighlight = null;
    target.publicationNameTextView = null;
    target.elementPriceTextView = null;
    target.previewButton = null;
    target.tocButton = null;
  }
}
