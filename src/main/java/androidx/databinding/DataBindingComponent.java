package androidx.databinding;

/** The app's binding component: the binding adapters take no component, so it declares nothing. */
public interface DataBindingComponent {
}
