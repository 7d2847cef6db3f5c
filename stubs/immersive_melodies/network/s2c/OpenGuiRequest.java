// Stand-in for Immersive Melodies' OpenGuiRequest: asks the client to open the instrument screen.
package immersive_melodies.network.s2c;

public record OpenGuiRequest() {
}
