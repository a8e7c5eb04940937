/*
 * Receives track album, thumbnail bytes, artist and title, each tagged with a numeric id.
 */
package app.airplay;

public interface MetadataListener {

    void setAlbum(long id, String album);

    void setAlbumThumb(long id, byte[] thumb);

    void setArtist(long id, String artist);

    void setTitle(long id, String title);
}
