/*
 * Shows a modal dialog where the user types or picks a number to dial and chooses an action, then
 * reports that choice to registered listeners. The constructor builds every widget: a number combo
 * filled from the dialed-number history, a read-only action combo, a twelve-key image keypad that
 * appends digits, star and hash to the number field, and Connect and Cancel buttons. Each keypad
 * button switches between normal, over and down images on mouse, focus and selection events.
 * Connect is enabled only while the number field is non-empty; pressing it closes the shell and
 * then passes each listener an Event that carries the text in data and the action index in type.
 * Listeners must be added, and open called, before the user can press Connect.
 */
package com.ixroto.notes.plugin.smc;

import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.Images;
import com.ixroto.plugin.smc.internal.StringTable;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the whole widget tree in its constructor, so an instance is ready to show as soon as it
 * exists; the public methods only open or close the shell and manage listeners.
 */
public class SessionDialog {
	
    /**
     * Never assigned in the shown code, so it still holds null when the shell field below is
     * initialised.
     */
    protected Display display;
    /**
     * Created by a field initialiser, which runs before the constructor body that fills it.
     * APPLICATION_MODAL blocks input to the application's other windows while this shell is open.
     */
    protected Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    /**
     * Holds the number the user will dial. Typing, the keypad, a history pick and open(String) all
     * change it, and Connect reads its text.
     */
    protected Combo toFieldTextInput;
    
    /**
     * Created lazily by addListener, so it stays null until the first listener is registered.
     */
    private Vector<ISessionDialogListener> listeners;
    
    /**
     * Relative base folder for every keypad image. Each key has three images: a normal image, an
     * "-over" image for hover or focus, and a "-down" image shown after a press.
     */
    private static final String IMG_PATH = "resources/images/sessiondialog/";
    
    private static final String IMG_0 = IMG_PATH + "0.png";
    private static final String IMG_0_DOWN = IMG_PATH + "0-down.png";
    private static final String IMG_0_OVER = IMG_PATH + "0-over.png";
    
    private static final String IMG_1 = IMG_PATH + "1.png";
    private static final String IMG_1_DOWN = IMG_PATH + "1-down.png";
    private static final String IMG_1_OVER = IMG_PATH + "1-over.png";
    
    private static final String IMG_2 = IMG_PATH + "2.png";
    private static final String IMG_2_DOWN = IMG_PATH + "2-down.png";
    private static final String IMG_2_OVER = IMG_PATH + "2-over.png";
    
    private static final String IMG_3 = IMG_PATH + "3.png";
    private static final String IMG_3_DOWN = IMG_PATH + "3-down.png";
    private static final String IMG_3_OVER = IMG_PATH + "3-over.png";
    
    private static final String IMG_4 = IMG_PATH + "4.png";
    private static final String IMG_4_DOWN = IMG_PATH + "4-down.png";
    private static final String IMG_4_OVER = IMG_PATH + "4-over.png";
    
    private static final String IMG_5 = IMG_PATH + "5.png";
    private static final String IMG_5_DOWN = IMG_PATH + "5-down.png";
    private static final String IMG_5_OVER = IMG_PATH + "5-over.png";
    
    private static final String IMG_6 = IMG_PATH + "6.png";
    private static final String IMG_6_DOWN = IMG_PATH + "6-down.png";
    private static final String IMG_6_OVER = IMG_PATH + "6-over.png";
    
    private static final String IMG_7 = IMG_PATH + "7.png";
    private static final String IMG_7_DOWN = IMG_PATH + "7-down.png";
    private static final String IMG_7_OVER = IMG_PATH + "7-over.png";
    
    private static final String IMG_8 = IMG_PATH + "8.png";
    private static final String IMG_8_DOWN = IMG_PATH + "8-down.png";
    private static final String IMG_8_OVER = IMG_PATH + "8-over.png";
    
    private static final String IMG_9 = IMG_PATH + "9.png";
    private static final String IMG_9_DOWN = IMG_PATH + "9-down.png";
    private static final String IMG_9_OVER = IMG_PATH + "9-over.png";
    
    private static final String IMG_STAR = IMG_PATH + "star.png";
    private static final String IMG_STAR_DOWN = IMG_PATH + "star-down.png";
    private static final String IMG_STAR_OVER = IMG_PATH + "star-over.png";
    
    private static final String IMG_NUM = IMG_PATH + "num.png";
    private static final String IMG_NUM_DOWN = IMG_PATH + "num-down.png";
    private static final String IMG_NUM_OVER = IMG_PATH + "num-over.png";
    
    /**
     * Window icon. Unlike the keypad images, this one uses an absolute resource path with a
     * leading slash.
     */
    private static final String IMG_LOGO = "/resources/images/nortel.png";
    
	/*
	 * @param dialedNumbers: an array with dialed numbers
	 * @param actions: an array with actions
	 */
    public SessionDialog(String[] dialedNumbers, String[] actions) {

        // The layout below depends on the spacing of 10 set here: every control attached to
        // another control has this spacing folded into its offset. Changing it would shift the
        // keypad grid and the gaps between fields.
        shell.setText(StringTable.getLocalizedString("session_dialog_header"));
        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = 10;
        formLayout.marginHeight = 10;
        formLayout.spacing = 10;

        shell.setLayout(formLayout);
        shell.setSize(399, 231);

        final Label labelTo;
        final Label labelAction;

        labelTo = new Label(shell, SWT.NONE);
        labelAction = new Label(shell, SWT.NONE);

        toFieldTextInput = new Combo(shell, SWT.DROP_DOWN);
        // Caps how many characters the number field will accept, using the shared callee-length
        // constant.
        toFieldTextInput.setTextLimit(ApiHelper.MAX_CALLEE_LENGTH);
        // Read-only, so the user can only pick one of the supplied actions and cannot type a new
        // one.
        final Combo selectAction = new Combo(shell, SWT.READ_ONLY);

        FormData data;

        // Label "To"
        data = new FormData();
        labelTo.setText(StringTable.getLocalizedString("session_dialog_to") + ":");
        data.top = new FormAttachment(0, 0);
        data.left = new FormAttachment(0, 0);
        labelTo.setLayoutData(data);

        // Text field for user to input number to dial
        data = new FormData();
        data.width = 200;
        data.height = 20;
        data.left = new FormAttachment(0, 0);
        // For a top edge attached to a control, FormLayout measures from that control's bottom
        // edge plus the spacing. The field therefore starts 10 - 2 = 8 pixels below the "To"
        // label.
        data.top = new FormAttachment(labelTo, -2);
        toFieldTextInput.setLayoutData(data);
        // A null or empty array, or a null first entry, leaves the history list empty. Otherwise the
        // non-null entries become the drop-down choices, and the field text itself starts empty.
        if(dialedNumbers != null && dialedNumbers.length > 0 && dialedNumbers[0] != null)
        	for(String dialedNumber : dialedNumbers)
        		if(dialedNumber != null)
        			toFieldTextInput.add(dialedNumber);

        // Label "Action"
        data = new FormData();
        labelAction.setText(StringTable.getLocalizedString("session_dialog_action") +
                ":");
        data.width = 55;
        data.left = new FormAttachment(0, 0);
        // Same rule as for the number field: the label starts 8 pixels below the bottom of the
        // number combo.
        data.top = new FormAttachment(toFieldTextInput, -2);
        labelAction.setLayoutData(data);

        // Drop down select for user to choose call type

        if (actions != null && actions.length != 0){
        	selectAction.setItems(actions);
        	// Preselects the first action so Connect always reports a valid index when actions
        	// were supplied. With a null or empty array nothing is selected, and the index Connect
        	// reports is -1.
        	selectAction.select(0);
        }
        
        // The drop-down shows at most five rows before it scrolls.
        selectAction.setVisibleItemCount(5);
        data = new FormData();
        data.width = 200;
        data.height = 20;
        data.left = new FormAttachment(0, 0);
        data.top = new FormAttachment(labelAction, -2);
        selectAction.setLayoutData(data);

        // Button 1
        final Button button1 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Percentage attachments resolve to numerator% of the layout area plus the offset. For
        // example, in a layout area 360 pixels wide, 67 * 360 / 100 = 241, so the key's right edge
        // lands at 241 + 58 = 299.
        data.right = new FormAttachment(67, 58);
        // Buttons 2 and 3 use the same 19% + 6 bottom, so the whole top row shares one baseline.
        data.bottom = new FormAttachment(19, 6);
        button1.setLayoutData(data);
        // Starts in the normal image. The listeners below only ever swap among this key's three
        // images.
        button1.setImage(Images.getImage(IMG_1));

        // On hover the key shows its over image, and on exit it goes back to normal. mouseHover
        // does nothing but must be present to satisfy the interface.
        MouseTrackListener mouseListenerButton1 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button1.setImage(Images.getImage(IMG_1_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button1.setImage(Images.getImage(IMG_1));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button1.addMouseTrackListener(mouseListenerButton1);

        // Gives keyboard focus the same highlight as the mouse, so tabbing through the keypad also
        // shows the over image.
        FocusListener focusListenerButton1 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button1.setImage(Images.getImage(IMG_1_OVER));
            }

            public void focusLost(FocusEvent e) {

                button1.setImage(Images.getImage(IMG_1));
            }
        };

        button1.addFocusListener(focusListenerButton1);

        button1.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Nothing restores the image after a press, so the down image stays until the next
                // mouse exit, mouse enter or focus change.
                button1.setImage(Images.getImage(IMG_1_DOWN));
                // Reads the text, appends to it and writes it back, so the digit always goes at
                // the end whatever the caret position is. The setText call fires the modify
                // listener below, which enables Connect.
                String currentText = toFieldTextInput.getText();
                currentText += "1";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 2
        final Button button2 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // With a right edge attached to a control, FormLayout measures from that control's left
        // edge, minus the spacing, plus the offset. That gives button1.left + 73 - 10 =
        // button1.left + 63, which is button1's right edge + 32. Each column is therefore the
        // 31-pixel width plus a 1-pixel gap to the right of the previous one.
        data.right = new FormAttachment(button1, 73);
        // Same bottom as button1, keeping the top row aligned.
        data.bottom = new FormAttachment(19, 6);
        button2.setLayoutData(data);
        button2.setImage(Images.getImage(IMG_2));

        MouseTrackListener mouseListenerButton2 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button2.setImage(Images.getImage(IMG_2_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button2.setImage(Images.getImage(IMG_2));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button2.addMouseTrackListener(mouseListenerButton2);

        FocusListener focusListenerButton2 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button2.setImage(Images.getImage(IMG_2_OVER));
            }

            public void focusLost(FocusEvent e) {

                button2.setImage(Images.getImage(IMG_2));
            }
        };

        button2.addFocusListener(focusListenerButton2);

        button2.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 2 works the same way as button 1 but appends "2".
                button2.setImage(Images.getImage(IMG_2_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "2";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 3
        final Button button3 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Third column: 32 pixels to the right of button2, by the same +73 rule.
        data.right = new FormAttachment(button2, 73);
        data.bottom = new FormAttachment(19, 6);
        button3.setLayoutData(data);
        button3.setImage(Images.getImage(IMG_3));

        MouseTrackListener mouseListenerButton3 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button3.setImage(Images.getImage(IMG_3_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button3.setImage(Images.getImage(IMG_3));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button3.addMouseTrackListener(mouseListenerButton3);

        FocusListener focusListenerButton3 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button3.setImage(Images.getImage(IMG_3_OVER));
            }

            public void focusLost(FocusEvent e) {

                button3.setImage(Images.getImage(IMG_3));
            }
        };

        button3.addFocusListener(focusListenerButton3);

        button3.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 3 works the same way and appends "3".
                button3.setImage(Images.getImage(IMG_3_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "3";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 4
        final Button button4 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // An offset of 41 gives button1.left + 41 - 10 = button1.left + 31, which is exactly
        // button1's right edge. Button 4 therefore sits in the first column.
        data.right = new FormAttachment(button1, 41);
        // For a bottom edge attached to a control, FormLayout measures from that control's top
        // edge minus the spacing. That gives button1.top + 49, which is button1's bottom + 25, so
        // each row sits one 24-pixel button height plus a 1-pixel gap below the row above.
        data.bottom = new FormAttachment(button1, 59);
        button4.setLayoutData(data);
        button4.setImage(Images.getImage(IMG_4));

        MouseTrackListener mouseListenerButton4 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button4.setImage(Images.getImage(IMG_4_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button4.setImage(Images.getImage(IMG_4));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button4.addMouseTrackListener(mouseListenerButton4);

        FocusListener focusListenerButton4 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button4.setImage(Images.getImage(IMG_4_OVER));
            }

            public void focusLost(FocusEvent e) {

                button4.setImage(Images.getImage(IMG_4));
            }
        };

        button4.addFocusListener(focusListenerButton4);

        button4.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 4 works the same way and appends "4".
                button4.setImage(Images.getImage(IMG_4_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "4";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 5
        final Button button5 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Second column of row two: 32 pixels to the right of button4 via the +73 offset. Its
        // vertical position comes from button2 directly above it.
        data.right = new FormAttachment(button4, 73);
        // The row is taken from the key directly above, with the same +59 rule as button4.
        data.bottom = new FormAttachment(button2, 59);
        button5.setLayoutData(data);
        button5.setImage(Images.getImage(IMG_5));

        MouseTrackListener mouseListenerButton5 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button5.setImage(Images.getImage(IMG_5_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button5.setImage(Images.getImage(IMG_5));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button5.addMouseTrackListener(mouseListenerButton5);

        FocusListener focusListenerButton5 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button5.setImage(Images.getImage(IMG_5_OVER));
            }

            public void focusLost(FocusEvent e) {

                button5.setImage(Images.getImage(IMG_5));
            }
        };

        button5.addFocusListener(focusListenerButton5);

        button5.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 5 works the same way and appends "5".
                button5.setImage(Images.getImage(IMG_5_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "5";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 6
        final Button button6 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Third column of row two. It is anchored to button5 horizontally and to button3
        // vertically.
        data.right = new FormAttachment(button5, 73);
        data.bottom = new FormAttachment(button3, 59);
        button6.setLayoutData(data);
        button6.setImage(Images.getImage(IMG_6));

        MouseTrackListener mouseListenerButton6 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button6.setImage(Images.getImage(IMG_6_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button6.setImage(Images.getImage(IMG_6));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button6.addMouseTrackListener(mouseListenerButton6);

        FocusListener focusListenerButton6 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button6.setImage(Images.getImage(IMG_6_OVER));
            }

            public void focusLost(FocusEvent e) {

                button6.setImage(Images.getImage(IMG_6));
            }
        };

        button6.addFocusListener(focusListenerButton6);

        button6.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 6 works the same way and appends "6".
                button6.setImage(Images.getImage(IMG_6_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "6";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 7
        final Button button7 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Starts row three in the first column, using the +41 and +59 offsets from button4.
        data.right = new FormAttachment(button4, 41);
        data.bottom = new FormAttachment(button4, 59);
        button7.setLayoutData(data);
        button7.setImage(Images.getImage(IMG_7));

        MouseTrackListener mouseListenerButton7 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button7.setImage(Images.getImage(IMG_7_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button7.setImage(Images.getImage(IMG_7));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button7.addMouseTrackListener(mouseListenerButton7);

        FocusListener focusListenerButton7 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button7.setImage(Images.getImage(IMG_7_OVER));
            }

            public void focusLost(FocusEvent e) {

                button7.setImage(Images.getImage(IMG_7));
            }
        };

        button7.addFocusListener(focusListenerButton7);

        button7.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 7 works the same way and appends "7".
                button7.setImage(Images.getImage(IMG_7_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "7";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 8
        final Button button8 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Middle column of row three, placed relative to button7 and button5.
        data.right = new FormAttachment(button7, 73);
        data.bottom = new FormAttachment(button5, 59);
        button8.setLayoutData(data);
        button8.setImage(Images.getImage(IMG_8));

        MouseTrackListener mouseListenerButton8 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button8.setImage(Images.getImage(IMG_8_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button8.setImage(Images.getImage(IMG_8));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button8.addMouseTrackListener(mouseListenerButton8);

        FocusListener focusListenerButton8 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button8.setImage(Images.getImage(IMG_8_OVER));
            }

            public void focusLost(FocusEvent e) {

                button8.setImage(Images.getImage(IMG_8));
            }
        };

        button8.addFocusListener(focusListenerButton8);

        button8.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 8 works the same way and appends "8".
                button8.setImage(Images.getImage(IMG_8_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "8";
                toFieldTextInput.setText(currentText);
            }
        });

        // Button 9
        final Button button9 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Last column of row three, placed relative to button8 and button6.
        data.right = new FormAttachment(button8, 73);
        data.bottom = new FormAttachment(button6, 59);
        button9.setLayoutData(data);
        button9.setImage(Images.getImage(IMG_9));

        MouseTrackListener mouseListenerButton9 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button9.setImage(Images.getImage(IMG_9_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button9.setImage(Images.getImage(IMG_9));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button9.addMouseTrackListener(mouseListenerButton9);

        FocusListener focusListenerButton9 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button9.setImage(Images.getImage(IMG_9_OVER));
            }

            public void focusLost(FocusEvent e) {

                button9.setImage(Images.getImage(IMG_9));
            }
        };

        button9.addFocusListener(focusListenerButton9);

        button9.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 9 works the same way and appends "9".
                button9.setImage(Images.getImage(IMG_9_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "9";
                toFieldTextInput.setText(currentText);
            }
        });
        
        // Button Star
        final Button buttonStar = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Bottom row, first column: the same column and row step applied to button7.
        data.right = new FormAttachment(button7, 41);
        data.bottom = new FormAttachment(button7, 59);
        buttonStar.setLayoutData(data);
        buttonStar.setImage(Images.getImage(IMG_STAR));

        MouseTrackListener mouseListenerButtonStar = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                buttonStar.setImage(Images.getImage(IMG_STAR_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                buttonStar.setImage(Images.getImage(IMG_STAR));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        buttonStar.addMouseTrackListener(mouseListenerButtonStar);

        FocusListener focusListenerButtonStar = new FocusListener() {

            public void focusGained(FocusEvent e) {

                buttonStar.setImage(Images.getImage(IMG_STAR_OVER));
            }

            public void focusLost(FocusEvent e) {

                buttonStar.setImage(Images.getImage(IMG_STAR));
            }
        };

        buttonStar.addFocusListener(focusListenerButtonStar);

        buttonStar.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                buttonStar.setImage(Images.getImage(IMG_STAR_DOWN));
                String currentText = toFieldTextInput.getText();
                // The star key appends a literal "*" character, which falls within the text limit
                // like any digit.
                currentText += "*";
                toFieldTextInput.setText(currentText);
            }
        });
        
     // Button 0
        final Button button0 = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Bottom row, middle column, placed relative to buttonStar and button8.
        data.right = new FormAttachment(buttonStar, 73);
        data.bottom = new FormAttachment(button8, 59);
        button0.setLayoutData(data);
        button0.setImage(Images.getImage(IMG_0));

        MouseTrackListener mouseListenerButton0 = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                button0.setImage(Images.getImage(IMG_0_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                button0.setImage(Images.getImage(IMG_0));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        button0.addMouseTrackListener(mouseListenerButton0);

        FocusListener focusListenerButton0 = new FocusListener() {

            public void focusGained(FocusEvent e) {

                button0.setImage(Images.getImage(IMG_0_OVER));
            }

            public void focusLost(FocusEvent e) {

                button0.setImage(Images.getImage(IMG_0));
            }
        };

        button0.addFocusListener(focusListenerButton0);

        button0.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Button 0 works the same way and appends "0".
                button0.setImage(Images.getImage(IMG_0_DOWN));
                String currentText = toFieldTextInput.getText();
                currentText += "0";
                toFieldTextInput.setText(currentText);
            }
        });
        
     // Button Num
        final Button buttonNum = new Button(shell, SWT.PUSH);
        data = new FormData();
        data.width = 31;
        data.height = 24;
        // Bottom row, last column, placed relative to button0 and button9.
        data.right = new FormAttachment(button0, 73);
        data.bottom = new FormAttachment(button9, 59);
        buttonNum.setLayoutData(data);
        buttonNum.setImage(Images.getImage(IMG_NUM));

        MouseTrackListener mouseListenerButtonNum = new MouseTrackListener() {

            public void mouseEnter(org.eclipse.swt.events.MouseEvent e) {

                buttonNum.setImage(Images.getImage(IMG_NUM_OVER));
            }

            public void mouseExit(org.eclipse.swt.events.MouseEvent e) {

                buttonNum.setImage(Images.getImage(IMG_NUM));
            }

            public void mouseHover(org.eclipse.swt.events.MouseEvent e) {

            }
        };

        buttonNum.addMouseTrackListener(mouseListenerButtonNum);

        FocusListener focusListenerButtonNum = new FocusListener() {

            public void focusGained(FocusEvent e) {

                buttonNum.setImage(Images.getImage(IMG_NUM_OVER));
            }

            public void focusLost(FocusEvent e) {

                buttonNum.setImage(Images.getImage(IMG_NUM));
            }
        };

        buttonNum.addFocusListener(focusListenerButtonNum);

        buttonNum.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                buttonNum.setImage(Images.getImage(IMG_NUM_DOWN));
                String currentText = toFieldTextInput.getText();
                // The "num" key appends a "#" character.
                currentText += "#";
                toFieldTextInput.setText(currentText);
            }
        });

        // Key pad
        final Group groupKeyPad = new Group(shell, SWT.NONE);
        data = new FormData();
        data.width = 100;
        data.height = 106;
        data.top = new FormAttachment(0, 0);
        // The frame's left edge sits at 71% of the layout area plus 5 pixels, just left of where
        // the top-row percentages put the keys. Its 100 by 106 size roughly covers three 32-pixel
        // columns and four 25-pixel rows.
        data.left = new FormAttachment(71, 5);
        groupKeyPad.setLayoutData(data);

        // Connect button
        final Button buttonConnect = new Button(shell, SWT.PUSH);

        // Cancel button
        final Button buttonCancel = new Button(shell, SWT.PUSH);
        buttonConnect.setText(StringTable.getLocalizedString("session_dialog_connect"));
        // Disabled until the modify listener sees text in the number field. open(String) with a
        // non-empty number enables it through that listener.
        buttonConnect.setEnabled(false);

        data = new FormData();
        data.width = 90;
        data.height = 23;
        // For a right attachment, the alignment SWT.DEFAULT means Cancel's left edge, so Connect
        // sits just left of Cancel, separated by the layout spacing.
        data.right = new FormAttachment(buttonCancel, 0, SWT.DEFAULT);
        data.bottom = new FormAttachment(100, 0);
        buttonConnect.setLayoutData(data);

        // Connect button's listener
        buttonConnect.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // A plain SWT Event is reused as the result object. data carries the number text,
                // and type carries the action's selection index rather than an SWT event type, so
                // listeners must read type that way.
                Event event = new Event();
                event.data = toFieldTextInput.getText();
                event.type = selectAction.getSelectionIndex();
                // Both values are read into the event before the shell closes. Closing normally
                // disposes the shell and its widgets, so reading them afterwards would fail.
                shell.close();
                // Listeners run after the dialog has gone. If one of them throws, the rest are not
                // called.
                notifyListeners(event);
            }
        });

        buttonCancel.setText(StringTable.getLocalizedString("session_dialog_cancel"));
        data = new FormData();
        data.width = 70;
        data.height = 23;
        data.right = new FormAttachment(100, 0);
        data.bottom = new FormAttachment(100, 0);
        buttonCancel.setLayoutData(data);

        // Cancel Button's listener
        buttonCancel.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Cancel only closes the shell; no listener is told about it.
                shell.close();
            }
        });

        ModifyListener modifyToTextFieldlistener = new ModifyListener() {

            public void modifyText(ModifyEvent e) {

                // Re-evaluated on every text change, whether it comes from typing, a keypad key, a
                // history pick or setText. Connect therefore tracks whether the field is empty at
                // any moment.
                if (!toFieldTextInput.getText().isEmpty()) {
                    buttonConnect.setEnabled(true);
                } else {
                    buttonConnect.setEnabled(false);
                }
            }
        };

        toFieldTextInput.addModifyListener(modifyToTextFieldlistener);

        // Group Box
        final Group groupSession = new Group(shell, SWT.NONE);
        data = new FormData();
        data.width = 380;
        data.height = 133;
        // Negative percentages place the outer frame slightly above and to the left of the layout
        // origin. It then reaches into the 10-pixel margin and encloses both input fields and the
        // keypad.
        data.top = new FormAttachment(-8, 0);
        data.left = new FormAttachment(-2, 0);
        groupSession.setLayoutData(data);
        // Sets the window icon last, after all child widgets exist.
        shell.setImage(Images.getImage(IMG_LOGO));
    }

    /**
     * Shell.open shows and activates the window and returns at once. No event loop runs here, so
     * the caller's own loop must keep dispatching events for the dialog to respond.
     */
    public void open() {

        shell.open();
    }
    
    /**
     * Prefills the number before showing the window. setText fires the modify listener, so a
     * non-empty number enables Connect at once. SWT rejects a null argument here.
     */
    public void open(String number) {
    	
    	toFieldTextInput.setText(number);
    	shell.open();
    }

    /**
     * Closes the shell, which normally disposes it too. The same instance cannot be opened again
     * afterwards.
     */
    public void close() {

        shell.close();
    }

    /**
     * Listeners are kept in the order they were added and are called in that order. Adding the
     * same listener twice makes it receive each event twice.
     */
    public void addListener(ISessionDialogListener listener) {

        if (null == listeners) {
            listeners = new Vector<ISessionDialogListener>();
        }

        listeners.add(listener);
    }

    /**
     * Does nothing when no listener has ever been added, because the list is only created by
     * addListener.
     */
    protected void notifyListeners(Event event) {

        if (null != listeners) {
            for (ISessionDialogListener listener : listeners) {
                listener.onOkButton(event);
            }
        }
    }

    /**
     * Callback that Connect invokes. Cancel and the window close box never reach it.
     */
    public interface ISessionDialogListener {

        /**
         * Receives the Event built by Connect: data holds the number text as a String, and type
         * holds the chosen action index, which is -1 when there were no actions.
         */
        public void onOkButton(Event event);
    }
}
