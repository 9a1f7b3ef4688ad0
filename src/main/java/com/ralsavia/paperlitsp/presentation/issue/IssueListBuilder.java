/*
 * Builds IssueModel objects for issue screens in two ways. toIssueModel copies a single PPIssue.
 * buildIssueList converts every issue of an edition, taking the product id from a matching
 * non-readable IssueInfo when there is one, and marks paid issues as purchased. It then hands all
 * models, the subset matched by non-readable infos, and the purchased transactions to
 * IssuePurchaseStateUpdater. The returned list is the same list the updater received, so any
 * changes the updater makes to those models appear in the result.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.EditionIssue;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.di.ButtonStateHelper;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.KeyBuilder;

import java.util.ArrayList;
import java.util.List;

public class IssueListBuilder {

	private AppConfiguration2 config;
	private KeyBuilder urlBuilder;

	public IssueListBuilder(AppConfiguration2 config, KeyBuilder urlBuilder) {
		this.config = config;
		this.urlBuilder = urlBuilder;
	}

	public IssueModel toIssueModel(PPIssue issue) {
		IssueModel issueModel = new IssueModel(issue.getPublicationCode(), issue.getIssueCode());
		issueModel.setSubtitle(issue.getSubtitle());
		issueModel.setDescription(issue.getDescription());
		issueModel.setSummary(issue.getSummary());
		issueModel.setLocked(issue.isLocked());
		issueModel.setType(issue.getStatus());
		// The PPIssue must have a non-null web URL, since it is converted to a string here.
		issueModel.setWebUrl(issue.getWebUrl().toString());
		issueModel.setStoragePath(issue.getStoragePath());
		issueModel.setCoverUri(AppUtils.parseUri(issue.getCoverPath()));
		issueModel.setProductId(issue.getProductId());
		issueModel.setFormat(issue.getType());
		// Readability is taken from the purchase flag, so an unpurchased issue is never marked
		// readable here.
		issueModel.setReadable(issue.isPurchased());
		issueModel.setPurchased(issue.isPurchased());
		return issueModel;
	}

	public List<IssueModel> buildIssueList(String publicationCode, Edition edition,
			List<PurchasedTransaction> purchasedTransactions,
			List<IssueInfo> issueInfos) {
		int size = edition.getIssueCount();
		// The list is pre-sized to the edition's issue count, since exactly one model is added per
		// issue.
		List<IssueModel> issueModels = new ArrayList<IssueModel>(size);

		for (int i = 0; i < size; i++) {
			EditionIssue ei = edition.getIssue(i);
			String title = ei.getTitle();
			int position = ei.getPosition();
			IssueModel model = new IssueModel(ei.getPublicationCode(), ei.getIssueCode());

			model.setLocked(ei.isLocked());
			model.setPosition(ei.getOrder());
			model.setTitle(title);
			// The subtitle holds the passed publication code, not the issue's own publication
			// code.
			model.setSubtitle(publicationCode);
			model.setDescription(ei.getDescription());
			model.setSummary(ei.getSummary());
			// The cover key uses the issue's title and position, unlike IssueConverter, which
			// passes no title and -1.
			model.setCoverUri(buildCoverUrl(title, position, ei.getIssueCode(), ei.getPublicationCode()));
			model.setFolioId(ei.getFolioId());
			model.setStoragePath(ei.getStoragePath());
			model.setType(ei.getStatus());
			model.setWebUrl(ei.getWebUrl());
			model.setFree(ei.isFree());
			model.setAvailable(ei.isAvailable());
			model.setFormat(ei.getType());

            // A non-readable IssueInfo with the same issue and publication codes supplies the
            // product id; without one, the edition's own product id is used.
            IssueInfo info = findMatchingEntry(ei, issueInfos);
            if(info != null){
                model.setProductId(info.getProductId());
            } else {
                model.setProductId(ei.getProductId());
            }

			// Free issues never count as purchased. A free issue whose purchase status reads as
			// purchased still gets false.
			model.setPurchased(!ei.isFree() && ButtonStateHelper.isPurchased(ei.getPurchaseStatus()));

			issueModels.add(model);
		}

		// The available subset uses the same rule as findMatchingEntry: a non-readable info with
		// matching issue and publication codes.
		List<IssueModel> avIssueModels = filterAvailable(issueModels, issueInfos);
		new IssuePurchaseStateUpdater(config, new PurchasedTransactionList(purchasedTransactions),
				issueModels, avIssueModels).apply();

		return issueModels;
	}

	private List<IssueModel> filterAvailable(List<IssueModel> issueModels,
			List<IssueInfo> issueInfos) {
		final List<IssueModel> avModels = new ArrayList<IssueModel>();

		for (IssueModel model : issueModels) {
			if (hasMatchingEntry(model, issueInfos)) {
				avModels.add(model);
			}
		}

		return avModels;
	}

	private Uri buildCoverUrl(String title, int position,
			String issueCode, String publicationCode) {
		// Without a key builder, models get a null cover URI instead of failing.
		if (urlBuilder == null) {
			return null;
		} else {
			return Uri.parse(urlBuilder.buildKey(title, position,
					publicationCode, issueCode, "small"));
		}
	}

	private boolean hasMatchingEntry(IssueModel model,
			List<IssueInfo> issueInfos) {
		boolean matching = false;

		for (IssueInfo info : issueInfos) {
			// Readable infos are ignored, so an issue that is already readable never counts as
			// available for purchase.
			if (!info.isReadable() && TextUtils.equals(info.getIssueCode(), model.getIssueCode())
					&& TextUtils.equals(info.getPublicationCode(), model.getPublicationCode())) {
				matching = true;
				break;
			}
		}

		return matching;
	}
	
	private IssueInfo findMatchingEntry(EditionIssue ei, List<IssueInfo> issueInfos) {
		IssueInfo info = null;

		for (IssueInfo target : issueInfos) {
			if (!target.isReadable() && TextUtils.equals(target.getIssueCode(), ei.getIssueCode())
					&& TextUtils.equals(target.getPublicationCode(), ei.getPublicationCode())) {
				info = target;
				break;
			}
		}

		return info;
	}
}
