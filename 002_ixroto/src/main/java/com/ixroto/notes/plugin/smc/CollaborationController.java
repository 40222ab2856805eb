package com.ixroto.notes.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ixroto.plugin.smc.smccomapi.Application;

import java.util.Collections;
import java.util.Vector;

/**
 * This class places calls, instant messages and shares to a set number and
 * keeps a list of the recently dialed numbers.
 */
public class CollaborationController {

    private static CollaborationController instance = null;

    private Application api = Activator.getApi();
    private String number;
    private Vector<String> dialedNumbers;
    private Vector<ICollaborationControllerListener> listeners;
    private static final int DIALED_NUMBERS_SIZE = 10;

    public interface ICollaborationControllerListener {
        public void onDialiedNumbersUpdate();
    }

    public static CollaborationController getInstance() {
        if (instance == null) {
            instance = new CollaborationController();
        }
        return instance;
    }

    /**
     * Default constructor which initializes the dialed numbers queue
     */
    private CollaborationController() {
        number = "";
        dialedNumbers = new Vector<String>() ;
    }

    /**
     * Sets the number to dial
     * 
     * @param num
     *            The number to dial
     */
    public void setNumber(String num) {
        number = num;
    }

    /**
     * Returns the set number to dial
     * 
     * @return the number to dial
     */
    public String getNumber() {
        return number;
    }

    /**
     * Returns a list of the most recently dialed number
     * 
     * @return The list of dailed numbers
     */
    public String[] getDialedNumbers() {
        String[] result = { "" };
        // Newest first: the copy is reversed, so the last number dialed comes out at index 0.
        Vector<String> reversed = new Vector<String>(dialedNumbers) ;
        Collections.reverse(reversed) ;
        // With an empty list this gives a one-element array holding null, because toArray sets the
        // slot after the last element to null.
        return reversed.toArray(result) ;
    }

    /**
     * Attempts to place a call to the number set by setNumber
     * 
     * @see CollaborationController#setNumber(String)
     * @see ApiHelper#canExecute
     */
    public void call() {
        if (!isValidInput()) {
            return;
        }

        if (!ApiHelper.canExecute(true)) {
            return;
        }

        // Anything after the first comma is sent as DTMF digits
        String sip;
        String dtmf;
        // For example, "1234,56" sends "1234" as the address and "56" as DTMF.
        int wherePos = number.indexOf(",");
        if (wherePos != -1) {
            sip = number.substring(0, wherePos);
            dtmf = number.substring(wherePos + 1);
        } else {
            sip = number;
            dtmf = "";
        }

        api.call(sip, dtmf);

        // Update the dialed numbers list
        addDialiedNumber(number);
    }

    /**
     * Attempts to place an instant message to the number set by setNumber
     * 
     * @see CollaborationController#setNumber(String)
     * @see ApiHelper#canExecute
     * @see ApiHelper#canIm()
     */
    public void im() {
        if (!isValidInput()) {
            return;
        }

        if (!ApiHelper.canExecute(true)) {
            return;
        }

        if (!ApiHelper.canIm()) {
            return;
        }

        // Only the part before the first comma is used. The full number, with any DTMF part, is
        // still recorded below.
        int wherePos = (number.indexOf(",") == -1) ? number.length() : number
                .indexOf(",");
        String sip = number.substring(0, wherePos);

        api.startInstantMessage(sip);

        // Update the dialed numbers list
        addDialiedNumber(number);
    }

    /**
     * Attempts to place a share media call to the number to the given media
     * type using the set number by setNumber
     * 
     * @see CollaborationController#setNumber(String)
     * @see ApiHelper#canExecute
     * @param type
     *            The collaboration media type: 2 whiteboard, 3 file, 4 web,
     *            5 clipboard
     */
    public void share(int type) {
        if (!isValidInput()) {
            return;
        }

        if (!ApiHelper.canExecute(true)) {
            return;
        }

        // The whole number, including anything after a comma, is passed on. An unknown type shares
        // nothing but still records the number.
        switch (type) {
        case IxrotoPccPluginContribution.ActionType.SHARE_WHITEBOARD:
            api.shareWhiteboard(number);
            break;
        case IxrotoPccPluginContribution.ActionType.SEND_FILE:
            api.shareFile(number);
            break;
        case IxrotoPccPluginContribution.ActionType.SEND_WEB:
            api.shareWeb(number);
            break;
        case IxrotoPccPluginContribution.ActionType.SEND_CLIPBOARD:
            api.shareClipboard(number);
            break;
        default:
            break;
        }

        // Update the dialed numbers list
        addDialiedNumber(number);
    }

    private Boolean isValidInput() {
        // The combo's default prompt text counts as no input.
        if (number == null || number.equalsIgnoreCase("")
                || number.equalsIgnoreCase(StringTable
                        .getLocalizedString("session_combo_default_text"))) {
            return false;
        }

        return true;

    }

    private void addDialiedNumber(String num) {
        if (dialedNumbers.size() == 0) {
            dialedNumbers.add(num);
            notifyListeners();
            return;
        }

        // A repeated number moves to the end as the newest entry instead of being listed twice.
        if (dialedNumbers.contains(num)) {
            dialedNumbers.remove(num);
        }

        // The list is capped at DIALED_NUMBERS_SIZE and index 0 is the oldest. With 10 entries, a
        // new number drops index 0. A re-dialed number was already removed above, so it leaves 9
        // and nothing is dropped.
        if (dialedNumbers.size() < DIALED_NUMBERS_SIZE) {
            dialedNumbers.add(num);
        } else {
            dialedNumbers.remove(0);
            dialedNumbers.add(num);
        }
        notifyListeners();
    }

    /**
     * Adds a listener that will be notified if there is a change
     * 
     * @param listener
     *            The listener to add
     */
    public void addListener(ICollaborationControllerListener listener) {
        if (null == listeners) {
            listeners = new Vector<ICollaborationControllerListener>();
        }

        listeners.add(listener);
    }

    /**
     * Removes a listener added by addListener
     * 
     * @param listener
     *            The listener to remove
     */
    public void removeListener(ICollaborationControllerListener listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    protected void notifyListeners() {
        // The listener list is created only on the first addListener call.
        if (null != listeners) {
            for (ICollaborationControllerListener listener : listeners) {
                listener.onDialiedNumbersUpdate();
            }
        }
    }
}
