// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// the fragment type that SupportActivity/SupportFragment start, and the launch modes.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** A new instance is always pushed. */
    int STANDARD = 0;
    /** Nothing is pushed when an instance of the same class is already on top. */
    int SINGLETOP = 1;
    /** When an instance of the same class is in the stack, everything above it is popped instead. */
    int SINGLETASK = 2;

    /** Called once, the first time the fragment becomes visible. */
    void onLazyInitView(android.os.Bundle savedInstanceState);
}
