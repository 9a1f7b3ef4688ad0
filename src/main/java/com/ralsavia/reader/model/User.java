package com.ralsavia.reader.model;

/**
 * The user the web content signs in through the JS bridge.
 */
public class User extends User2 {

    public User(String id) {
        super(id);
    }
}
