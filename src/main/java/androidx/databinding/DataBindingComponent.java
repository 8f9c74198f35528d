// What the data-binding compiler generates for the app (this build has no such step). The project
// declares no binding adapters, so the component carries nothing; it is passed along as a type only.
package androidx.databinding;

public interface DataBindingComponent {
}
