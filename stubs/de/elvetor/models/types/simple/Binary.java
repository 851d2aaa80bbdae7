package de.elvetor.models.types.simple;

/**
 * Stand-in for the outside framework's binary value.
 */
public class Binary {

  private final byte[] data;

  protected Binary() {
    this( null );
  }

  public Binary( byte[] data ) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
