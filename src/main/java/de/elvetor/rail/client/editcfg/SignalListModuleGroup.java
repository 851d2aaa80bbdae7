/*
 * Gives the edit_cfg dialog's operations the one signal config selected in siCfgTable.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumCfg;

/**
 * Group of the edit_cfg dialog showing the Cfg's signal configs (siCfg) in its table siCfgTable.
 */
public class SignalListModuleGroup extends ModuleGroup {

  /**
   * Built in the controller builder's namespace; the dialog definition's table must carry this id
   * for getController to find it.
   */
  private static final QName ID_TABLE = ControllerBuilder.NAMESPACE.getQName( "siCfgTable" );

  /**
   * Returns null when no row or more than one row is selected.
   */
  public EnumCfg getSelectedSignal() {
    // Cast to TableController. A selection count of 0 or of 2 and more both give null; only one
    // row gives a value.
    Selection selection = ((TableController) getController( ID_TABLE )).getSelection();
    if (selection.selectedValueCount() == 1) {
      return (EnumCfg) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
}
