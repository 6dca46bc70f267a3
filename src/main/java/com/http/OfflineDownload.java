/*
 * Describes one downloaded program: ID, title, duration, radio file path and file size, all
 * strings. Each getter and setter only reads or assigns its field.
 */
package com.http;

public class OfflineDownload {
    /**
     * These fields are public, so other code can read or write them directly. Any check later
     * added to a setter would not cover direct assignments.
     */
    public String ProgramID;
    public String Title;
    public String Duration;
    public String RadioFilePath;
    public String FileSize;

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String programID) {
        ProgramID = programID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getRadioFilePath() {
        return RadioFilePath;
    }

    public void setRadioFilePath(String radioFilePath) {
        RadioFilePath = radioFilePath;
    }
}
