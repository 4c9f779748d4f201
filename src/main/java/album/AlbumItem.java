package album;

/**
 * One saved picture of the album: its file and when it was last changed.
 */
public class AlbumItem {
    private int id;
    private long dateModified;
    private String path;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return path;
    }
}
