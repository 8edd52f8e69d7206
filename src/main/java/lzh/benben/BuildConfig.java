package lzh.benben;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
