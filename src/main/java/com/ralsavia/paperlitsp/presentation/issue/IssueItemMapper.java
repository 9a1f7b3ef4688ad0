/*
 * Converts each summary in an IssueSummaryList into an IssueSummaryModel, keeping list order and
 * passing issue, name, position, url and status through unchanged.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.text.TextUtils;

import com.ralsavia.paperlitsp.model.IssueSummaryModel;
import com.ralsavia.reader.model.issue.IssueSummary;
import com.ralsavia.reader.model.issue.IssueSummaryList;

import java.util.ArrayList;
import java.util.List;

public class IssueItemMapper {
	public List<IssueSummaryModel> mapIssueItems(IssueSummaryList list) {
		List<IssueSummaryModel> items = new ArrayList<IssueSummaryModel>();

		for (int i = 0; i < list.getCount(); i++) {
			IssueSummary issueSummary = list.get(i);
			String name = issueSummary.getName();
			String issue = issueSummary.getIssue();
			String position = issueSummary.getPosition();
			String url = issueSummary.getUrl();
			String status = issueSummary.getStatus();

			// An entry is dropped only when both issue and name are null or empty. With an empty
			// issue but a set name, the entry is still added.
			if(!TextUtils.isEmpty(issue) || !TextUtils.isEmpty(name)){
                items.add(new IssueSummaryModel(issue, name, position, url, status));
            }
		}

		return items;
	}
}
