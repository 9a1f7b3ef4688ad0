/*
 * View contract for switching the shown listing among the four publication kinds.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

public interface PublicationSelectionView {

    enum PublicationType {
        MAIN_PUBLICATION,
        SECONDARY_PUBLICATION,
        ARCHIVE,
        BOOKMARK
    }

    void selectPublicationType(PublicationType type);
}
