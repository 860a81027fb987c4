package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates into each app that uses data
 * binding (ViewDataBinding's constructors and mapBindings take it). No binding adapter of this app
 * needs an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
