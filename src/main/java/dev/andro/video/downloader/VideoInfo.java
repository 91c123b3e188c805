package dev.andro.video.downloader;

/**
 * One saved file as My saves lists it: its name, last modified date and size.
 */
public class VideoInfo {

    private final String name;
    private final String date;
    private final String size;

    public VideoInfo(String name, String date, String size) {
        this.name = name;
        this.date = date;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }
}
