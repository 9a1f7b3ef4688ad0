package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.List;

import org.json.JSONArray;

/**
 * A page of a feed channel's items: {totalItems, itemsCount, items: [...]}.
 */
public class ChannelList extends JsonModel<ChannelList> {

    public List<Channel> getChannels() {
        return Items.of(getJsonArray("items"), Channel.class);
    }

    /**
     * The number of items held (this page, plus the pages merged into it).
     */
    public int getCount() {
        return getJsonArray("items").length();
    }

    /**
     * The number of items of the whole channel, as the backend sends it.
     */
    public String getTotal() {
        return getString("totalItems");
    }

    /**
     * Adds the other page's items after these.
     */
    public void merge(ChannelList other) {
        JSONArray items = getJsonArray("items");
        JSONArray more = other.getJsonArray("items");
        for (int i = 0; i < more.length(); i++) {
            items.put(more.opt(i));
        }
        put("items", items);
    }
}
