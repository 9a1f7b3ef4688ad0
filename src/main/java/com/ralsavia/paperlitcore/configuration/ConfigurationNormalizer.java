package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.log.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Walks a JSONObject recursively and turns the string encoded "templates" and "strings"
 * values into real JSON arrays and objects.
 */
public class ConfigurationNormalizer {

    /**
     * Recurses into every key. Values that are not objects throw in getJSONObject and are only
     * logged at debug level. "strings" and "templates" are expanded where found and not walked
     * further.
     */
    public void parseConfiguration(JSONObject json) {

        Iterator i = json.keys();
        while (i.hasNext()) {
            String key = (String) i.next();

            switch (key) {
                case "strings":
                    expandStrings(json);
                    break;
                case "templates":
                    expandTemplates(json);
                    break;
                default:
                    try {
                        parseConfiguration(json.getJSONObject(key));
                    } catch (Exception e) {
                        Logger.debug("Problem in parsing the json " + key);
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Turns the string "[a,b]" into the array ["a","b"]; an existing array is left as is. Items
     * are neither trimmed nor escaped, so "[a, b]" gives "a" and " b".
     */
    public void expandTemplates(JSONObject json){

        try {
            Object templates = json.get("templates");
            if(templates instanceof JSONArray){
                //no need to parse again
            }else if(templates instanceof String){
                String value = (String) templates;
                String cleanvalue = "";

                String[] templatesString = splitValues(value);

                for(int i = 0; i<templatesString.length; i++){
                    //quote the values to get 'string'
                    cleanvalue += "\"" + templatesString[i] + "\"";

                    //add the comma if it's not the last one!
                    if(i<templatesString.length-1) cleanvalue += ",";

                }

                cleanvalue = "[" + cleanvalue + "]"; //this is a JSONArray
                JSONArray array = new JSONArray(cleanvalue);

                //update the json
                json.put("templates", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each string entry "{k1=v1,k2=v2}" into {"k1":"v1","k2":"v2"}. A pair without "="
     * throws, and the catch then stops the remaining entries. "a=b=c" keeps only "b" as the value.
     */
    public void expandStrings(JSONObject json){
        try {
            JSONObject strings = json.getJSONObject("strings");
            Iterator t = strings.keys();
            while (t.hasNext()) {
                String keyt = (String) t.next();
                Object object = strings.get(keyt);
                if(object instanceof JSONObject){
                    //no need to parse again
                }else if(object instanceof String){
                    String value = (String) object;
                    String cleanvalue = "";

                    String[] stringPairs = splitValues(value);

                    for(int i = 0; i<stringPairs.length; i++){
                        String pair = stringPairs[i];

                        String[] split = pair.split("=");
                        //quote the value to get 'string'
                        cleanvalue += "\"" + split[0] + "\":" + "\"" + split[1] + "\"";

                        //add the comma if it's not the last one!
                        if(i+1<stringPairs.length) cleanvalue += ",";
                    }

                    cleanvalue = "{" + cleanvalue + "}";
                    JSONObject jsonObj = new JSONObject(cleanvalue);

                    //update the json
                    strings.put(keyt, jsonObj);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first and last characters without checking them, so the input needs at least two
     * characters. "[]" gives one empty string.
     */
    private String[] splitValues(String value) {
        String cleanValues = value.substring(1, value.length()-1);
        return cleanValues.split(",");
    }
}
