package android.databinding;

/**
 * Stand-in for android.databinding.DataBindingComponent, which data-binding library 1.3.1 expects
 * the app's build to generate. The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
