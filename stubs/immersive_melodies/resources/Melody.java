// Stand-in for Immersive Melodies' Melody: a named list of tracks.
package immersive_melodies.resources;

import java.util.List;

public record Melody(String name, List<Track> tracks) {
    public List<Track> getTracks() {
        return tracks;
    }
}
