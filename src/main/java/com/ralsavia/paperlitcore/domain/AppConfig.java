package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's publications: {name (the main publication's code), appKey, defaultPublicationId,
 * publications: [{@link PublicationEntry} with its serverId], servers: [{id, baseUrl}]}.
 */
public class AppConfig extends JsonModel<AppConfig> {

    public String getName() {
        return getString("name");
    }

    public String getDefaultPublicationId() {
        return getString("defaultPublicationId");
    }

    public String getPublicationId() {
        return getDefaultPublicationId();
    }

    public String getAppKey() {
        return getString("appKey");
    }

    /**
     * The id of the server that holds the content of the publication with the given code; null
     * when there is no such publication.
     */
    public String getServerId(String code) {
        int index = indexOfPublication(code);
        return index < 0 ? null : getPublication(index).getString("serverId");
    }

    /**
     * The server with the given id: {id, baseUrl}; null when there is none.
     */
    public Server getServer(String id) {
        for (Server server : Items.of(getJsonArray("servers"), Server.class)) {
            if (server.getString("id").equals(id)) {
                return server;
            }
        }
        return null;
    }

    public static class Server extends JsonModel<Server> {

        public String getBaseUrl() {
            return getString("baseUrl");
        }
    }

    public int getPublicationCount() {
        return getJsonArray("publications").length();
    }

    public PublicationEntry getPublication(int index) {
        return Items.of(getJsonArray("publications"), PublicationEntry.class).get(index);
    }

    /**
     * The index of the publication with the given code, -1 when there is none.
     */
    public int indexOfPublication(String code) {
        for (int i = 0; i < getPublicationCount(); i++) {
            if (getPublication(i).getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The codes of the publications, in order.
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (PublicationEntry entry : Items.of(getJsonArray("publications"), PublicationEntry.class)) {
            names.add(entry.getCode());
        }
        return names;
    }

    /**
     * Two answers of the configuration call are equal when their JSON is: the publication service
     * reloads its headers, and tells its listeners again, only for a changed configuration.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof AppConfig && toJsonObject().toString().equals(((AppConfig) other).toJsonObject().toString());
    }

    @Override
    public int hashCode() {
        return toJsonObject().toString().hashCode();
    }

    public List<String> getPublicationIds() {
        List<String> ids = new ArrayList<>();
        for (PublicationEntry entry : Items.of(getJsonArray("publications"), PublicationEntry.class)) {
            ids.add(entry.getId());
        }
        return ids;
    }
}
