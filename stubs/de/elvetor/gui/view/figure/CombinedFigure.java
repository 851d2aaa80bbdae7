package de.elvetor.gui.view.figure;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside GUI framework's combined figure: shapes drawn in the order added.
 */
public class CombinedFigure {

  private final List<BitmapPI> shapes = new ArrayList<>();

  public void addShape( BitmapPI shape ) {
    shapes.add( shape );
  }

  @Override
  public String toString() {
    return "figure" + shapes;
  }
}
