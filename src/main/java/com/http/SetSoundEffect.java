/*
 * A mutable effect slot that pairs a chosen tone (ID, name and URL, the same values SoundEffect
 * carries) with the slot's own int ID, name, set flag and mix-in position; every field has a plain
 * getter and setter.
 */
package com.http;

/**
 * One effect slot of a recording: a tone and the position (ms) where it is mixed in
 */
public class SetSoundEffect {

    private int ID;

    private String Name;

    /**
     * Defaults to false, and Position defaults to 0, until the setters run.
     */
    private boolean IsSet;

    /**
     * Milliseconds into the recording; as an int it tops out at 2147483647 ms, about 24.8 days.
     */
    private int Position;

    private String PositionInfo;

    /**
     * Kept as a String like SoundEffect's ToneID, while the slot's own ID is an int.
     */
    private String ToneID;

    private String ToneName;

    private String ToneUrl;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public boolean getIsSet() {
        return IsSet;
    }

    public void setIsSet(boolean IsSet) {
        this.IsSet = IsSet;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int Position) {
        this.Position = Position;
    }

    public String getPositionInfo() {
        return PositionInfo;
    }

    public void setPositionInfo(String PositionInfo) {
        this.PositionInfo = PositionInfo;
    }

    public String getToneID() {
        return ToneID;
    }

    public void setToneID(String ToneID) {
        this.ToneID = ToneID;
    }

    public String getToneName() {
        return ToneName;
    }

    public void setToneName(String ToneName) {
        this.ToneName = ToneName;
    }

    public String getToneUrl() {
        return ToneUrl;
    }

    public void setToneUrl(String ToneUrl) {
        this.ToneUrl = ToneUrl;
    }
}
