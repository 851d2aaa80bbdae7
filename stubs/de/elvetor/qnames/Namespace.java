package de.elvetor.qnames;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside framework's namespace: one instance per URI, and one QName instance
 * per local name.
 */
public final class Namespace {

  private static final ConcurrentHashMap<String, Namespace> namespaces = new ConcurrentHashMap<>();

  private final String uri;
  private final ConcurrentHashMap<String, QName> names = new ConcurrentHashMap<>();

  private Namespace( String uri ) {
    this.uri = uri;
  }

  public static Namespace getInstance( String uri ) {
    return namespaces.computeIfAbsent( uri, Namespace::new );
  }

  public QName getQName( String localName ) {
    if (localName == null) return null;
    return names.computeIfAbsent( localName, name -> new QName( this, name ) );
  }

  public String getURI() {
    return uri;
  }

  @Override
  public String toString() {
    return uri;
  }
}
