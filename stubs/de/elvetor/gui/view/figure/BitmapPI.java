package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.rect.SimpleRect;

/**
 * Stand-in for the outside GUI framework's bitmap shape: a bitmap drawn into a rectangle of its
 * parent figure.
 */
public class BitmapPI {

  private final CombinedFigure parent;
  private final SimpleRect bounds;
  private final ComponentBitmap bitmap;
  private final ShapeStyle style;

  public BitmapPI( CombinedFigure parent, SimpleRect bounds, ComponentBitmap bitmap, ShapeStyle style ) {
    this.parent = parent;
    this.bounds = bounds;
    this.bitmap = bitmap;
    this.style = style;
  }

  @Override
  public String toString() {
    return "bitmap" + bounds;
  }
}
