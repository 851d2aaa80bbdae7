package de.elvetor.models.tree;

import de.elvetor.qnames.Key;

/**
 * Stand-in for the outside framework's string key, equal by value.
 */
public class SimpleKey implements Key {

  private final String value;

  public SimpleKey( String value ) {
    this.value = value;
  }

  @Override
  public boolean equals( Object obj ) {
    return (obj instanceof SimpleKey) && value.equals( ((SimpleKey) obj).value );
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return value;
  }
}
