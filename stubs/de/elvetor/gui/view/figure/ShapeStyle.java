package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside GUI framework's shape style: a color and an optional style id.
 */
public class ShapeStyle {

  private final ComponentColor color;
  private final QName styleID;

  public ShapeStyle( ComponentColor color, QName styleID ) {
    this.color = color;
    this.styleID = styleID;
  }
}
