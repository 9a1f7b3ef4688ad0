package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * The feed channels of the project: {items: [...]}.
 */
public class IssueList extends JsonModel<IssueList> {
}
