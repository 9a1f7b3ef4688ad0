package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * A page of a feed channel's items: {totalItems, itemsCount, items: [...]}.
 */
public class ChannelList extends JsonModel<ChannelList> {
}
