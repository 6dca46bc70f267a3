/*
 * A programme's ID and name, readable only, since the class has no setters.
 */
package com.http;

/**
 * 节目 (ID equals Recommend.ProgramID)
 */
public class RadioProgram {

    private String ID;

    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
