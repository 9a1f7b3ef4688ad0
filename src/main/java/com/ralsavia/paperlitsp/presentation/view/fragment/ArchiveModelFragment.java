/*
 * Holds one TocEntry as the model of a ModelHolderFragment. The constructor builds it from its
 * five strings and assigns the inherited model field directly.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.fragment.archive.ModelHolderFragment;
import com.ralsavia.reader.model.toc.TocEntry;

public class ArchiveModelFragment extends ModelHolderFragment<TocEntry> {

    public ArchiveModelFragment(String id, String title,
                                String issuesNotAvailable, String downloaded,
                                String filePath) {
        model = new TocEntry(id, title, issuesNotAvailable, downloaded, filePath);
    }
}
