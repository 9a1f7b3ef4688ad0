/*
 * Connects the six view fields of PublicationListAdapter.PublicationViewHolder to views in a row
 * and nulls them on unbind. Only the name text is a required lookup; the cover, the selected-name
 * container and the icon are optional lookups, and the plain view and the border come from
 * findViewById, so any of those five can be null when the row layout lacks them. The holder and
 * adapter check several of these fields for null before using them.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class PublicationListAdapter$PublicationViewHolder_ViewBinding implements Unbinder {
  private PublicationListAdapter.PublicationViewHolder target;

  public PublicationListAdapter$PublicationViewHolder_ViewBinding(PublicationListAdapter.PublicationViewHolder target,
      View source) {
    this.target = target;

    target.publicationTextView = Utils.findRequiredViewAsType(source, R.id.publication_name_text, "field 'publicationTextView'", PPTextView.class);
    // Optional lookup: a missing cover id leaves the field null, which bindPublicationViewHolder
    // checks for.
    target.coverImageView = Utils.findOptionalViewAsType(source, R.id.publication_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    // Plain findViewById: no type check, and null when the id is missing.
    target.publicationView = source.findViewById(R.id.publication_view);
    target.publicationTextSelected = Utils.findOptionalViewAsType(source, R.id.row_publication_name_selected, "field 'publicationTextSelected'", RelativeLayout.class);
    target.publicationSelectedBorder = source.findViewById(R.id.row_publication_name_selected_border);
    target.rowPublicationSelectedIcon = Utils.findOptionalViewAsType(source, R.id.row_publication_name_selected_icon, "field 'rowPublicationSelectedIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PublicationListAdapter.PublicationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw.
    this.target = null;

    target.publicationTextView = null;
    target.coverImageView = null;
    target.publicationView = null;
    target.publicationTextSelected = null;
    target.publicationSelectedBorder = null;
    target.rowPublicationSelectedIcon = null;
  }
}
