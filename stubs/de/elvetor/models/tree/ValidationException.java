package de.elvetor.models.tree;

/**
 * Stand-in for the outside framework's exception for a value a model does not accept.
 */
public class ValidationException extends RuntimeException {

  public ValidationException( String message ) {
    super( message );
  }
}
