package com.ralsavia.reader.model;

/**
 * The signed-in reader: an id (the user name the web content set) and an email when known.
 */
public class User2 {

    private final String id;
    private final String email;

    public User2(String id) {
        this(id, null);
    }

    public User2(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return id;
    }
}
