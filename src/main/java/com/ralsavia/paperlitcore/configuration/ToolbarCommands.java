package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "toolbarCommands" array of a configuration section.
 */
final class ToolbarCommands {

    /**
     * All commands in order, disabled ones included (the toolbars skip those); empty when the
     * section has none.
     */
    static List<ToolbarCommand> fromConfiguration(JsonModel config) {
        List<ToolbarCommand> commands = new ArrayList<>();
        JSONArray array = config.getJsonArray("toolbarCommands");
        for (int i = 0; i < array.length(); i++) {
            Object command = array.opt(i);
            if (command instanceof JSONObject) {
                commands.add(new ToolbarCommand().fromJson(command.toString()));
            }
        }
        return commands;
    }
}
