package com.ralririx.del.Adapter;

/**
 * A file found in the app folder, by its full path and its name.
 */
public class arrayAdapter {
    private String filePath;
    private String fileName;

    public arrayAdapter(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
