package de.elvetor.models.types.simple;

import java.time.Instant;

/**
 * Stand-in for the outside framework's date-time type (ISO-8601 instants in XML).
 */
public class DateTimeType extends SimpleType {

  public static final int TYPE_DATETIME = 1;

  private static final DateTimeType DEFAULT = new DateTimeType();

  private DateTimeType() {
    super( XSD.getQName( "dateTime" ), DateObject.class );
  }

  public static DateTimeType getDefault() {
    return DEFAULT;
  }

  @Override
  public Object parse( String text ) {
    return new DateObject( TYPE_DATETIME, Instant.parse( text.trim() ).toEpochMilli() );
  }
}
