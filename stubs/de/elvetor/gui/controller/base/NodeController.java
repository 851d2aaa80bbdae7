package de.elvetor.gui.controller.base;

/**
 * Stand-in for the outside GUI framework's controller of a plain view node.
 */
public interface NodeController extends Controller {

  View getView();

  /**
   * The node's view; a hidden node is printed as hidden.
   */
  class View {
    private boolean visible = true;

    public boolean isVisible() {
      return visible;
    }

    public void setVisible( boolean visible ) {
      this.visible = visible;
    }
  }
}
