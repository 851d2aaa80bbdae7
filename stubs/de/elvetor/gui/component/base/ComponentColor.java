package de.elvetor.gui.component.base;

/**
 * Stand-in for the outside GUI framework's color: an RGB value.
 */
public class ComponentColor {

  public static final ComponentColor LIGHTGRAY = new ComponentColor( 192, 192, 192 );

  private final int red;
  private final int green;
  private final int blue;

  private ComponentColor( int red, int green, int blue ) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  @Override
  public String toString() {
    return "rgb(" + red + "," + green + "," + blue + ")";
  }
}
