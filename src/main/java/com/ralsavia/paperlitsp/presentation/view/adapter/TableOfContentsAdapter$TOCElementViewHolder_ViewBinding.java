/*
 * Binds the four views of a table-of-contents row to TOCElementViewHolder's fields and clears them
 * on unbind. Every lookup is required, so a layout missing any of these ids fails when the holder
 * is created. unbind nulls target before clearing the fields, so a second call throws.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPTextView;

public class TableOfContentsAdapter$TOCElementViewHolder_ViewBinding implements Unbinder {
  private TableOfContentsAdapter.TOCElementViewHolder target;

  public TableOfContentsAdapter$TOCElementViewHolder_ViewBinding(TableOfContentsAdapter.TOCElementViewHolder target,
      View source) {
    this.target = target;

    // Runs inside TOCElementViewHolder's constructor through ButterKnife.bind, before the
    // configuration binding there uses elementAuthorTextView.
    target.elementImage = Utils.findRequiredViewAsType(source, R.id.toc_list_element_image, "field 'elementImage'", ImageView.class);
    target.elementDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.toc_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    target.elementAuthorTextView = Utils.findRequiredViewAsType(source, R.id.toc_list_element_author, "field 'elementAuthorTextView'", PPTextView.class);
    target.elementLinkTextView = Utils.findRequiredViewAsType(source, R.id.toc_list_element_link, "field 'elementLinkTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    TableOfContentsAdapter.TOCElementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elementImage = null;
    target.elementDescriptionTextView = null;
    target.elementAuthorTextView = null;
    target.elementLinkTextView = null;
  }
}
