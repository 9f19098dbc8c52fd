package android.databinding;

/**
 * Supplies instance binding adapters to the generated bindings. No layout of this app uses an
 * instance binding adapter, so it declares no getters.
 */
public interface DataBindingComponent {
}
