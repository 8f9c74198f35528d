// Stand-in for the data-binding runtime that the registry doesn't serve. The project declares no
// binding adapters, so the component carries nothing; it is passed along as a type only.
package androidx.databinding;

public interface DataBindingComponent {
}
