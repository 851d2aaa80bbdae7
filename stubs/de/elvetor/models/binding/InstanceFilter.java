package de.elvetor.models.binding;

import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;

/**
 * Stand-in for the outside framework's class filter: keeps instances of the given class.
 */
public class InstanceFilter implements Filter {

  private final Class modelClass;

  public InstanceFilter( Class modelClass ) {
    this.modelClass = modelClass;
  }

  @Override
  public boolean accept( Model model ) {
    return modelClass.isInstance( model );
  }
}
