package androidx.databinding;

/**
 * Stand-in for the androidx data-binding runtime, which is not served here (only its annotations
 * are): the component that binding adapters may be looked up on. This app binds no adapters
 * through it, so it has no members.
 */
public interface DataBindingComponent {
}
