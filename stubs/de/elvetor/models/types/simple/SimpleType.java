package de.elvetor.models.types.simple;

import de.elvetor.models.types.Type;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside framework's simple types: converts attribute values from and to
 * their XML text.
 */
public abstract class SimpleType implements Type {

  protected static final Namespace XSD = Namespace.getInstance( "http://www.w3.org/2001/XMLSchema" );

  private final QName name;
  private final Class valueClass;

  protected SimpleType( QName name, Class valueClass ) {
    this.name = name;
    this.valueClass = valueClass;
  }

  @Override
  public QName name() {
    return name;
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  public abstract Object parse( String text );

  public String format( Object value ) {
    return String.valueOf( value );
  }
}
