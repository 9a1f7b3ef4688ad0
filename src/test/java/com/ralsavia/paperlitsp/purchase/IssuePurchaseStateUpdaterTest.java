/*
 * Tests the rules that set an issue's IssueStatus. Two tests run IssuePurchaseStateUpdater
 * directly on IssueModels with an empty transaction list and a list of archived issues. The third
 * builds issues with IssueListBuilder from an Edition JSON and IssueInfo records. The expected
 * results are: free gives DOWNLOADABLE even when locked, purchased gives DOWNLOADABLE, archived
 * gives ARCHIVED, and locked or unlocked but unpaid gives FORSALE.
 */
package com.ralsavia.paperlitsp.purchase;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.IssueStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The issue status rules that IssueListBuilder applies: free, locked, purchased, archived. */
@RunWith(RobolectricTestRunner.class)
public class IssuePurchaseStateUpdaterTest {

    /**
     * Every model belongs to publication "pub", which matches the edition JSON below.
     */
    private static IssueModel issue(String code, boolean free, boolean locked, boolean purchased) {
        IssueModel model = new IssueModel("pub", code);
        model.setFree(free);
        model.setLocked(locked);
        model.setPurchased(purchased);
        return model;
    }

    @Test
    public void freeLockedPurchasedAndArchivedIssuesGetTheirStatus() {
        // All four issues are locked, so only the free flag, the purchased flag and membership of
        // the archive list tell them apart.
        IssueModel free = issue("free", true, true, false);
        IssueModel locked = issue("locked", false, true, false);
        IssueModel purchased = issue("bought", false, true, true);
        IssueModel archived = issue("archived", false, true, false);
        List<IssueModel> issues = Arrays.asList(free, locked, purchased, archived);

        // The first argument is null and the transaction list is empty; the last argument lists
        // the issues to treat as archived.
        new IssuePurchaseStateUpdater(null, new PurchasedTransactionList(new ArrayList<PurchasedTransaction>()),
                issues, Collections.singletonList(archived)).apply();

        assertEquals(IssueStatus.DOWNLOADABLE, free.getType());
        assertEquals(IssueStatus.FORSALE, locked.getType());
        assertEquals(IssueStatus.DOWNLOADABLE, purchased.getType());
        assertEquals(IssueStatus.ARCHIVED, archived.getType());
    }

    @Test
    public void anArchiveRecordOfAFullDownloadMarksItsIssueArchivedAndAPreviewRecordDoesNot() {
        // Both items are locked and in the same publication, so they differ only in issue code.
        Edition edition = new Edition(null, null).fromJson("{\"items\": ["
                + "{\"publicationCode\": \"pub\", \"issueCode\": \"full\", \"locked\": true},"
                + "{\"publicationCode\": \"pub\", \"issueCode\": \"previewed\", \"locked\": true}]}");

        // The two IssueInfo records differ only in the last flag, false for full and true for
        // previewed, and the test expects only the false one to archive its issue.
        List<IssueModel> issues = new IssueListBuilder(null, null).buildIssueList("pub", edition, new ArrayList<PurchasedTransaction>(),
                Arrays.asList(new IssueInfo("pub", "full", "Full", "Pub", 1f, "2024-01-01", "pdf", "", "", false),
                        new IssueInfo("pub", "previewed", "Previewed", "Pub", 1f, "2024-01-01", "pdf", "", "", true)));

        // The issues are expected back in the edition's item order.
        assertEquals(IssueStatus.ARCHIVED, issues.get(0).getType());
        assertEquals(IssueStatus.FORSALE, issues.get(1).getType());
    }

    @Test
    public void withoutStoreBillingAnUnlockedUnpaidIssueIsForSale() {
        // Not free, not locked and not purchased, but carrying a product id.
        IssueModel single = issue("single", false, false, false);
        single.setProductId("issue.single");

        // With a null first argument and no archived issues, the product id alone is expected not
        // to make the issue downloadable.
        new IssuePurchaseStateUpdater(null, new PurchasedTransactionList(new ArrayList<PurchasedTransaction>()),
                Collections.singletonList(single), new ArrayList<IssueModel>()).apply();

        assertEquals(IssueStatus.FORSALE, single.getType());
    }
}
