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
 * a purchase); an unpaid issue that is not locked is CONSUMABLE (taken from a consumable bought
 * before, whose store transaction it keeps as its sort key) when store billing is on, it has a
 * product id and a consumable still has issues to take; every other one is FORSALE (its paywall).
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
        PurchasedTransaction consumable = pendingConsumable();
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
                    && issue.getProductId() != null && !issue.getProductId().isEmpty() && consumable != null) {
                issue.setSortKey(consumable.getString("storeTransactionId"));
                issue.setType(IssueStatus.CONSUMABLE);
            } else {
                issue.setType(IssueStatus.FORSALE);
            }
        }
    }

    public List<IssueModel> getIssues() {
        return issues;
    }

    /** A consumable bought and not yet taken in full, or null. */
    private PurchasedTransaction pendingConsumable() {
        if (transactions == null || transactions.getTransactions() == null) {
            return null;
        }
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            if (transaction != null && transaction.isPending()) {
                return transaction;
            }
        }
        return null;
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
