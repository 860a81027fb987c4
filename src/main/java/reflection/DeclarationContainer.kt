package reflection

/** A container of declarations (functions, properties) such as a class or a file. */
public interface DeclarationContainer
