package de.elvetor.qnames;

/**
 * Stand-in for the outside framework's qualified name. Instances are interned by their
 * Namespace, so == compares names.
 */
public final class QName implements Key {

  private final Namespace namespace;
  private final String name;

  QName( Namespace namespace, String name ) {
    this.namespace = namespace;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Namespace getNamespace() {
    return namespace;
  }

  /**
   * The local name only.
   */
  @Override
  public String toString() {
    return name;
  }
}
