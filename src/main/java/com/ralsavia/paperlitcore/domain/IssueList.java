/*
 * Reads the project's channel list as Channel models.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

/**
 * The feed channels of the project: {items: [...]}.
 */
public class IssueList extends JsonModel<IssueList> {

    public List<Channel> getChannels() {
        return Items.of(getJsonArray("items"), Channel.class);
    }

    /**
     * Returns the same list as getChannels; each call builds new models from the JSON again.
     */
    public List<Channel> getIssues() {
        return getChannels();
    }
}
