package jp.or.zensavik.komeiofficial.models;

/**
 * A file name split at its last dot: fileName without the extension, extension without the dot.
 * Both start as "" and are never null.
 */
public class FileNameModel {

    private String fileName = "";
    private String extension = "";

    public FileNameModel() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension == null ? "" : extension;
    }
}
