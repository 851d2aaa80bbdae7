/*
 * Moves the selected list entry one place up or down among its siblings. execute finds the entry
 * and its sibling list from the controller group: a function, turnout or signal list group yields
 * an EnumCfg from the matching list of its parent Cfg. An EditEnumCfgDelegate dialog instead
 * yields the selected ValCfg inside its parent EnumCfg. doMove takes the direction from the event
 * name and lets the entry's parent swap it with its neighbour.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editConfig.EditEnumCfgDelegate;
import de.elvetor.rail.client.editcfg.FunctionListModuleGroup;
import de.elvetor.rail.client.editcfg.SignalListModuleGroup;
import de.elvetor.rail.client.editcfg.TurnoutListModuleGroup;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.ValCfg;
import de.elvetor.service.base.ServiceException;

import java.util.List;

public class MoveEntry extends GuiOperation {

  @Override
  public void execute(QName eventID, Controller sourceCtrl, Model dataContext) throws ServiceException {
    MutableControllerGroup ctrlGroup = sourceCtrl.getControllerGroup();
    if (ctrlGroup instanceof FunctionListModuleGroup) {
      EnumCfg selectedFunction = ((FunctionListModuleGroup)ctrlGroup).getSelectedFunction();
      // The selected entry's parent is cast to Cfg, so the sibling list is the one of the same
      // kind held by that parent.
      Cfg parent = (Cfg)selectedFunction.getParent(false);
      List<EnumCfg> fnCfgList = parent.getFnCfgList();
      doMove(eventID, selectedFunction, fnCfgList);
    } else if (ctrlGroup instanceof TurnoutListModuleGroup) {
      EnumCfg selectedTurnout = ((TurnoutListModuleGroup)ctrlGroup).getSelectedTurnout();
      Cfg parent = (Cfg)selectedTurnout.getParent(false);
      List<EnumCfg> toCfgList = parent.getToCfgList();
      doMove(eventID, selectedTurnout, toCfgList);
    } else if (ctrlGroup instanceof SignalListModuleGroup) {
      EnumCfg selectedSignal = ((SignalListModuleGroup)ctrlGroup).getSelectedSignal();
      Cfg parent = (Cfg)selectedSignal.getParent(false);
      List<EnumCfg> siCfgList = parent.getSiCfgList();
      doMove(eventID, selectedSignal, siCfgList);
    } else if (ctrlGroup.getDialogController().getDelegate() instanceof EditEnumCfgDelegate) {
      List<ValCfg> valCfgList = null;
      ValCfg selectedValue = ((EditEnumCfgDelegate)ctrlGroup.getDialogController().getDelegate()).getSelectedValCfg();
      Model parent = selectedValue.getParent(false);
      // If the value's parent is not an EnumCfg, valCfgList stays null and the move is skipped
      // without error.
      if (parent instanceof EnumCfg) {
        valCfgList = ((EnumCfg)parent).getValCfgList();
      }
      if (valCfgList != null) {
        doMove(eventID, selectedValue, valCfgList);
      }
    } else {
      // Any other kind of group fails loudly instead of doing nothing.
      throw new IllegalArgumentException("Move Entry does not support this Type of ctrlGroup: "+ctrlGroup.getClass().getName());
    }
  }

  /**
   * The list only supplies the neighbour; the reorder itself is done by the parent's swap. "down"
   * is tested before "up".
   */
  private void doMove(QName eventID, SequenceModel objectToMove, List<? extends Model> list) {
    SequenceModel otherObject;
    SequenceModel parent = (SequenceModel)objectToMove.getParent(false);
    int currentIndex = list.indexOf(objectToMove);
    // Bounds keep the neighbour inside the list: with 3 entries, index 2 and "down" gives 2 > 2,
    // false, so nothing moves; index 0 and "up" also does nothing.
    if (eventID.getName().contains("down") && list.size() - 1 > currentIndex) {
      otherObject = (SequenceModel)list.get(currentIndex + 1);
      parent.swap(objectToMove, otherObject);
    } else if (eventID.getName().contains("up") && currentIndex > 0) {
      otherObject = (SequenceModel)list.get(currentIndex - 1);
      parent.swap(objectToMove, otherObject);
    }
  }

}
