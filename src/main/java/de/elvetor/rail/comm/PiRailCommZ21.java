/*
 * Keeps the Z21 locomotives by id and turns a set command into a Z21 function switch.
 * sendSetCommand finds the loco, the Z21 of its config device and the function index, then
 * switches the function. It reads the function back and feeds the result to the loco as a State
 * message it builds itself, so the loco's state shows what the Z21 reports rather than what was
 * asked for.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;

import java.util.HashMap;
import java.util.Map;

import z21Drive.Z21;

/**
 * Drives the Z21 locomotives. Each one is switched through the Z21 of its config device (the
 * device whose trackCfg declares it); what the Z21 then reports becomes the loco's state.
 */
public class PiRailCommZ21 {

  /**
   * Synchronized on itself, because addOrReplaceDevice and sendSetCommand may run on different
   * threads.
   */
  private final Map<QName, Locomotive> locos = new HashMap<>();

  /**
   * Registers loco; a loco with the same id is replaced.
   */
  public void addOrReplaceDevice(Locomotive loco) {
    synchronized (locos) {
      locos.put(loco.getId(), loco);
    }
  }

  /**
   * Switches the loco function railAction on (value other than '0' and 0) or off. The function
   * number is the action's position among the functions of the loco's config.
   */
  public void sendSetCommand(RailAction railAction, char value) {
    Locomotive loco;
    synchronized (locos) {
      // Keyed by the action's device id; only locos registered through addOrReplaceDevice are
      // found.
      loco = locos.get(railAction.getDeviceID());
    }
    if (loco == null) {
      Logger.warn("Not a Z21 loco: " + railAction.getDeviceID());
      return;
    }
    RailDevice configDevice = loco.getConfigDevice();
    Z21 z21 = (configDevice == null) ? null : configDevice.getZ21();
    if (z21 == null) {
      Logger.warn("No Z21 for loco " + loco.getDisplayName() + ": " + ((configDevice == null) ? "no config device" : configDevice.getZ21Error()));
      return;
    }
    int function = getFunctionNumber(loco.getConfig(), railAction.getId());
    if (function < 0) {
      Logger.warn("Loco " + loco.getDisplayName() + " has no function " + railAction.getId());
      return;
    }
    int dccAddr = loco.getDCCAddr();
    // Both the char '0' and the zero char mean off; any other char, such as '1', means on.
    z21.setLocoFunction(dccAddr, function, (value != '0') && (value != 0));
    // The read-back value is used for both cur and tgt.
    String cur = z21.isLocoFunctionOn(dccAddr, function) ? "1" : "0";

    State stateMsg = new State();
    stateMsg.setId(loco.getId());
    stateMsg.setType(DeviceType.z21_loco);
    ActionState actionState = new ActionState(railAction.getId());
    actionState.setCur(cur);
    actionState.setTgt(cur);
    stateMsg.addAct(actionState);
    stateMsg.setReceiveTime(System.currentTimeMillis());
    loco.setStateMsg(stateMsg);
    loco.processStateMsg();
  }

  /**
   * Counts only the config's functions, in order; for example, the third function gives 2. A null
   * config or no match gives -1.
   */
  private int getFunctionNumber(Cfg cfg, QName actionID) {
    if (cfg != null) {
      int i = 0;
      for (EnumAction func : cfg.funcIter()) {
        if (func.getId() == actionID) {
          return i;
        }
        i++;
      }
    }
    return -1;
  }
}
