package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Objects;

/**
 * Stand-in for the outside framework's attribute filter: keeps the models whose attribute equals
 * the value (equal == true) or differs from it (equal == false).
 */
public class AttributeFilter implements Filter {

  private final QName attrName;
  private final boolean equal;
  private final Object value;

  public AttributeFilter( QName attrName, boolean equal, Object value ) {
    this.attrName = attrName;
    this.equal = equal;
    this.value = value;
  }

  @Override
  public boolean accept( Model model ) {
    return Objects.equals( model.get( attrName ), value ) == equal;
  }
}
