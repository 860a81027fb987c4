package provider;

/** Marks the classes that give a view model's key (each has a static viewModelKey()). */
public interface ViewModelKeyProvider {
}
