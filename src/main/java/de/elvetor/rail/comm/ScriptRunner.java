/*
 * Starts its own thread in the constructor, so creating the object is enough to run the script and
 * callers keep no reference. run picks the script by the action's kind and value and walks its
 * commands. Set commands go back through PiRail.sendSetCommand, which can start further
 * ScriptRunner threads for device-less targets, so scripts can chain across actions and run at the
 * same time. Failures are logged to the action trace at the script's depth.
 */
package de.elvetor.rail.comm;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.DelayCmd;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.RailAction;

/**
 * Runs the StateScript of an action for a value in its own thread, started by the constructor.
 * The script's commands run in child order: "set" sets another action through PiRail, "delay"
 * waits, "call" runs another script of the same action. Other commands are device commands and
 * are skipped.
 */
public class ScriptRunner extends Thread {

  private final RailAction railAction;
  private final char value;
  private final int stackDepth;
  private final QName lockID;

  /**
   * @param railAction the action whose script runs
   * @param value selects the script: an EnumAction's or TriggerAction's script for this value; a
   *              TimerAction has only one
   * @param stackDepth depth of the caller in the action trace; the script logs one deeper
   * @param lockID passed on with every set command, may be null
   */
  public ScriptRunner(RailAction railAction, char value, int stackDepth, QName lockID) {
    super("ScriptRunner " + railAction.getId());
    this.railAction = railAction;
    this.value = value;
    this.stackDepth = stackDepth;
    this.lockID = lockID;
    // Called last, after every field is assigned, because run may start at once on the new thread.
    start();
  }

  @Override
  public void run() {
    // Example: PiRail passes 0, so the top script logs at 1 and its sets at 2; a called script
    // logs at 2 and its sets at 3.
    int depth = stackDepth + 1;
    Action action = railAction.getAction();
    StateScript script = null;
    if (action instanceof EnumAction) {
      script = ((EnumAction) action).getStateScript(value);
    } else if (action instanceof TriggerAction) {
      script = ((TriggerAction) action).getStateScript(value);
    } else if (action instanceof TimerAction) {
      // A TimerAction ignores value and always runs its on-state script.
      script = ((TimerAction) action).getOnState();
    }
    if (script == null) {
      ActionLogger.log(depth, "No script of " + railAction.getId() + " for value '" + value + "'");
      return;
    }
    try {
      runScript(action, script, depth);
    } catch (InterruptedException ex) {
      ActionLogger.log(depth, "Script of " + railAction.getId() + " interrupted");
    } catch (Exception ex) {
      ActionLogger.error(depth, "Error in script of " + railAction.getId(), ex);
    }
  }

  private void runScript(Action action, StateScript script, int depth) throws InterruptedException {
    ActionLogger.log(depth, "Run script " + script.getId() + " of " + railAction.getId());
    // Commands run in child order; a type matched by none of the branches is skipped.
    for (Model command : script.iterator(null, null)) {
      if (command instanceof SetCmd) {
        runSet((SetCmd) command, depth + 1);
      } else if (command instanceof DelayCmd) {
        // A delay without ms does not wait.
        Integer ms = ((DelayCmd) command).getMs();
        if (ms != null) {
          Thread.sleep(ms);
        }
      } else if (command instanceof CallCmd) {
        QName scriptID = ((CallCmd) command).getId();
        StateScript called = findScript(action, scriptID);
        if (called == null) {
          ActionLogger.log(depth + 1, "No script " + scriptID + " to call in " + railAction.getId());
        } else {
          // Called scripts run inline on this thread, so the caller goes on only after the called
          // script and its delays finish.
          runScript(action, called, depth + 1);
        }
      }
    }
  }

  /**
   * A set with a varID sets a parameter on the device and is skipped here.
   */
  private void runSet(SetCmd setCmd, int depth) {
    if (setCmd.getVarID() != null) {
      ActionLogger.log(depth, "Skipped parameter set " + setCmd.getId() + "." + setCmd.getVarID());
      return;
    }
    // Looked up by the set's id in the singleton's ModelRailway.
    RailAction target = PiRail.getInstance().getModelRailway().getRailAction(null, setCmd.getId());
    if (target == null) {
      ActionLogger.log(depth, "No action " + setCmd.getId() + " to set");
      return;
    }
    // An int-valued set sends the zero char, meaning no char value; otherwise only the first char
    // counts, so "on" sends 'o'.
    char setValue = setCmd.isIntValue() ? 0 : setCmd.getValue().charAt(0);
    Integer intVal = setCmd.getIntVal();
    // A missing intVal is sent as 0.
    int setIntValue = (intVal == null) ? 0 : intVal;
    ActionLogger.log(depth, "Set " + setCmd.getId() + " = '" + ((setValue == 0) ? "" : String.valueOf(setValue)) + "' (" + setIntValue + ")");
    PiRail.getInstance().sendSetCommand(target, setValue, setIntValue, lockID);
  }

  private static StateScript findScript(Action action, QName scriptID) {
    // Searches only the action's direct children, comparing ids by reference.
    for (Model child : action.iterator(null, null)) {
      if ((child instanceof StateScript) && (((StateScript) child).getId() == scriptID)) {
        return (StateScript) child;
      }
    }
    return null;
  }
}
