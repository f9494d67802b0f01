package in.brivatro.o3p.decentpublic.Adapters_and_View;

/**
 * One dashboard tile: its title and its image.
 */
public class HomeAlbum {

    private String name;
    private int thumbnail;

    public HomeAlbum(String name, int thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
