package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Class which encapsulates access to Feed specific settings
 *
 */
public class FeedConfiguration extends JsonConfiguration<FeedConfiguration> {

    /**
     * Both keys are read from the "feed" section parsed by AppConfiguration2.
     */
    public String getChannelsUrl() {
        return getString("channelsUrl");
    }

    public String getChannelItemsUrl() {
        return getString("channelItemsUrl");
    }

}
