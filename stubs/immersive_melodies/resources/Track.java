// Stand-in for Immersive Melodies' Track: one part of a melody.
package immersive_melodies.resources;

public record Track(String name) {
    public String getName() {
        return name;
    }
}
