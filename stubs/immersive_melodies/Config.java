// Stand-in for Immersive Melodies' Config: the settings the mod reads.
package immersive_melodies;

public final class Config {
    private static final Config INSTANCE = new Config();

    public int maxAudibleDistance = 64;

    public static Config getInstance() {
        return INSTANCE;
    }
}
