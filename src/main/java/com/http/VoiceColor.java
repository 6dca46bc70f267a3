/*
 * Describes one sound effect: a string ID and name plus three int levels for treble, mid and bass.
 * RadioWork carries the same five fields with the same types, so values can be copied field by
 * field between the two classes.
 */
package com.http;

public class VoiceColor {

    /*
    EffectID	ID	String
    EffectName	音效名称	String
    Bass	低音	int
    Mid	中音	int
    Treble	高音	int*/

    private String EffectID;
    private String EffectName;
    /**
     * The fields are declared as Treble, Mid, Bass, the reverse of the listed Bass/Mid/Treble
     * order. As primitives, each reads 0 until set.
     */
    private int Treble;
    private int Mid;
    private int Bass;

    public String getEffectID() {
        return EffectID;
    }

    public void setEffectID(String EffectID) {
        this.EffectID = EffectID;
    }

    public String getEffectName() {
        return EffectName;
    }

    public void setEffectName(String EffectName) {
        this.EffectName = EffectName;
    }

    public int getTreble() {
        return Treble;
    }

    public void setTreble(int Treble) {
        this.Treble = Treble;
    }

    public int getMid() {
        return Mid;
    }

    public void setMid(int Mid) {
        this.Mid = Mid;
    }

    public int getBass() {
        return Bass;
    }

    public void setBass(int Bass) {
        this.Bass = Bass;
    }
}
