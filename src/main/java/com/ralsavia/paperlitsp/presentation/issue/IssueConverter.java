/*
 * Turns an IssueInfo into an IssueModel, copying codes, texts, product id, format and readability,
 * and always marks the result as archived. The cover URI comes from the key builder with no title,
 * a position of -1 and the "small" size, so it depends only on the publication and issue codes.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.net.Uri;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.KeyBuilder;

public class IssueConverter {
	
	KeyBuilder urlBuilder;

	public IssueConverter(KeyBuilder urlBuilder) {
		this.urlBuilder = urlBuilder;
	}

	public IssueModel toIssueModel(IssueInfo issueInfo) {
		IssueModel issueModel = new IssueModel(issueInfo.getPublicationCode(), issueInfo.getIssueCode());
		issueModel.setSubtitle(issueInfo.getSubtitle());
		issueModel.setSummary(issueInfo.getSummary());
		issueModel.setCoverUri(buildCoverUri(issueInfo.getIssueCode(), issueInfo.getPublicationCode()));
		issueModel.setProductId(issueInfo.getProductId());
		issueModel.setFormat(issueInfo.getFormat());
		issueModel.setReadable(issueInfo.isReadable());
		issueModel.setType(IssueStatus.ARCHIVED);
		return issueModel;
	}

	private Uri buildCoverUri(String issueCode, String publicationCode) {
		return Uri.parse(urlBuilder.buildKey(null, -1, publicationCode, issueCode, "small"));
	}
}
