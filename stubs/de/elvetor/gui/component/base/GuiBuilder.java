package de.elvetor.gui.component.base;

import de.elvetor.qnames.Namespace;

/**
 * Stand-in for the outside GUI framework's view builder: the namespace of GUI ids (dialogs,
 * controllers and images).
 */
public class GuiBuilder {

  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );
}
