package de.elvetor.models.types.simple;

import java.time.Instant;

/**
 * Stand-in for the outside framework's date value: a point in time in milliseconds.
 */
public class DateObject {

  private final int type;
  private final long millis;

  public DateObject( int type, long millis ) {
    this.type = type;
    this.millis = millis;
  }

  public int getType() {
    return type;
  }

  public long getTime() {
    return millis;
  }

  @Override
  public boolean equals( Object obj ) {
    return (obj instanceof DateObject) && (((DateObject) obj).millis == millis) && (((DateObject) obj).type == type);
  }

  @Override
  public int hashCode() {
    return Long.hashCode( millis );
  }

  @Override
  public String toString() {
    return Instant.ofEpochMilli( millis ).toString();
  }
}
