package de.elvetor.rect;

/**
 * Stand-in for the outside framework's rectangle: position and size.
 */
public class SimpleRect {

  private final double x;
  private final double y;
  private final double width;
  private final double height;

  public SimpleRect( double x, double y, double width, double height ) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + " " + width + "x" + height + ")";
  }
}
