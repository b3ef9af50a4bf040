/*
 * The data-binding component type that the data-binding compiler would generate; the project's
 * layouts use no binding adapters, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
