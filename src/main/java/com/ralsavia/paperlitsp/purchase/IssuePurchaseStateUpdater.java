package com.ralsavia.paperlitsp.purchase;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.List;

/**
 * Sets each issue's status: ARCHIVED when it is in the archived list; DOWNLOADABLE when it is free
 * or purchased (a stored transaction for the product id that the model's position holds counts as
 * a purchase); an unpaid issue that is not locked is CONSUMABLE (bought singly) when store billing
 * is on and it has a product id; every other one (locked: sold by subscription) is FORSALE.
 */
public class IssuePurchaseStateUpdater {
    private final AppConfiguration2 config;
    private final PurchasedTransactionList transactions;
    private final List<IssueModel> issues;
    private final List<IssueModel> archivedIssues;

    public IssuePurchaseStateUpdater(AppConfiguration2 config, PurchasedTransactionList transactions,
                                     List<IssueModel> issues, List<IssueModel> archivedIssues) {
        this.config = config;
        this.transactions = transactions;
        this.issues = issues;
        this.archivedIssues = archivedIssues;
    }

    public void apply() {
        for (IssueModel issue : issues) {
            if (issue == null) {
                continue;
            }
            if (archivedIssues.contains(issue)) {
                issue.setType(IssueStatus.ARCHIVED);
            } else if (issue.isFree() || issue.getPurchased()) {
                issue.setType(IssueStatus.DOWNLOADABLE);
            } else if (hasTransaction(issue)) {
                issue.setPurchased(true);
                issue.setType(IssueStatus.DOWNLOADABLE);
            } else if (!issue.isLocked() && config != null && config.isStoreBillingEnabled()
                    && issue.getProductId() != null && !issue.getProductId().isEmpty()) {
                issue.setType(IssueStatus.CONSUMABLE);
            } else {
                issue.setType(IssueStatus.FORSALE);
            }
        }
    }

    public List<IssueModel> getIssues() {
        return issues;
    }

    private boolean hasTransaction(IssueModel issue) {
        if (transactions == null || transactions.getTransactions() == null) {
            return false;
        }
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            if (transaction != null && transaction.getProduct() != null
                    && transaction.getProduct().getId() == issue.getPosition()) {
                return true;
            }
        }
        return false;
    }
}
