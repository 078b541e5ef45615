package pelnerel.game.quiet.mosquitoes;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
