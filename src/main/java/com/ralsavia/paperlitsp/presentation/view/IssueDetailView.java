/*
 * Detail screen contract: it supplies the issue shown, and displays either its purchase options as
 * a PublicationList or an error message.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.PublicationList;

public interface IssueDetailView {

    IssueModel getIssue();

    void showPurchase(PublicationList publicationList);

    void showError(String message);

}
