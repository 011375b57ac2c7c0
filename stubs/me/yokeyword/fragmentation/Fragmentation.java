// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// only the set-up call the app makes, Fragmentation.builder().debug(boolean).install().
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static volatile Fragmentation INSTANCE;

    private final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        this.debug = builder.debug;
    }

    public static Fragmentation getDefault() {
        if (INSTANCE == null) {
            synchronized (Fragmentation.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Fragmentation(new FragmentationBuilder());
                }
            }
        }
        return INSTANCE;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** When true, every fragment transaction of the stand-in is written to the log. */
    public boolean isDebug() {
        return debug;
    }

    public static class FragmentationBuilder {
        private boolean debug;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                INSTANCE = new Fragmentation(this);
                return INSTANCE;
            }
        }
    }
}
