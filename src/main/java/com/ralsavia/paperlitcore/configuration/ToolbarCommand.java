/*
 * Describes a toolbar command read from JSON, with id, url, icon URL, title and an enabled flag,
 * and carries it between Android components as a Parcelable. Writing flattens four of these values
 * into the parcel. Reading rebuilds a JSON object from them and feeds it back through fromJson, so
 * a received command is read through the same getters as one parsed from configuration.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration object that represents a command launchable from
 * the toolbar buttons
 */
public class ToolbarCommand extends JsonModel<ToolbarCommand> implements Parcelable {

    public ToolbarCommand(){
    }

    @Override
    public boolean isEnabled() {

        // if hasData is false then this component was 
        // not configured, returns default value: "false"
        if(hasData())
        {
            // attempts to find the element "isEnabled" into the configuration data
            Object element = getValue("isEnabled");
            if(element != null)
            {
                // A present isEnabled value must be a Boolean, as the cast demands; any other type
                // throws ClassCastException.
                return (Boolean) element;
            }
        }

        return false;
    }

    public String getId() {
        return getString("id");
    }

    public String getUrl() {
        return getString("url");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * Parcelable
     */

    public static final Creator<ToolbarCommand> CREATOR = new Creator<ToolbarCommand>() {
        @Override
        public ToolbarCommand createFromParcel(Parcel in) {
            return new ToolbarCommand(in);
        }

        @Override
        public ToolbarCommand[] newArray(int size) {
            return new ToolbarCommand[size];
        }
    };

    public ToolbarCommand(Parcel parcelable) {
        readFromParcel(parcelable);
    }

    /**
     * Reads in exactly the order writeToParcel writes: the enabled byte, then title, url and
     * iconUrl. Changing either side alone shifts every later field.
     */
    private void readFromParcel(Parcel parcelable) {
        JSONObject jo = new JSONObject();
        try {
            // Any non-zero byte becomes true.
            jo.put("isEnabled", parcelable.readByte() != 0);
            jo.put("title", parcelable.readString());
            jo.put("url", parcelable.readString());
            jo.put("iconUrl", parcelable.readString());

            fromJson(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcelable, int written) {
        parcelable.writeByte((byte) (isEnabled() ? 1 : 0));
        parcelable.writeString(getTitle());
        parcelable.writeString(getUrl());
        parcelable.writeString(getIconUrl());
    }

}
