/*
 * Shows a modal dialog where the user types or picks a number, or builds it with a twelve-key
 * keypad, and then either confirms or cancels. The constructor does all the work: it lays out the
 * label, the editable drop-down, the keypad, two frames and the two buttons, and wires every
 * widget's listeners. Each keypad key appends its character to the drop-down's text, and that text
 * change decides whether the call button is enabled. Pressing the call button closes the shell and
 * passes the text to every listener registered through addListener. Images come from the plugin's
 * shared image registry through getImage.
 */
package com.ixroto.sametime.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.StringTable;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Single-use dialog: the shell is created with the instance, and once closed it cannot be shown
 * again.
 */
public class SessionDialog 
{
  protected Display display;
  /**
   * Initialized before the constructor body runs, so it already exists as the parent for every
   * widget the constructor creates. APPLICATION_MODAL blocks input to the application's other
   * windows while it is open.
   */
  protected Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);	
  
  /**
   * Holds the number being built: keypad keys append to its text, its modify listener enables or
   * disables the call button, and the call button reads it. It is package-visible, so code in the
   * same package can reach it.
   */
  Combo toFieldTextInput;
  
  /**
   * Created lazily by the first addListener call, so it stays null when nobody subscribes;
   * notifyListeners checks for that.
   */
  private Vector<ISessionDialogListener> listeners;
  /**
   * Callback for the call button only; cancelling or closing the dialog any other way notifies
   * nobody.
   */
  public interface ISessionDialogListener 
  {
	  /**
	   * The event's data field carries the combo text as a String, read before the shell was
	   * closed.
	   */
	  void onOkButton(Event event);
  }
  /**
   * Paths are relative to the plugin bundle and double as keys in the shared image registry (see
   * getImage).
   */
  private static final String IMG_PATH ="resources/images/";  
  /**
   * Each key has three images: the plain one is shown at rest, "-over" while the pointer is over
   * the key or the key has focus, and "-down" right after the key is pressed. The "-down" image
   * stays until the pointer leaves or focus moves away.
   */
  private static final String IMG_0 = IMG_PATH + "sessiondialog/0.png";
  private static final String IMG_0_DOWN = IMG_PATH + "sessiondialog/0-down.png";
  private static final String IMG_0_OVER = IMG_PATH + "sessiondialog/0-over.png";
  private static final String IMG_1 = IMG_PATH + "sessiondialog/1.png";
  private static final String IMG_1_DOWN = IMG_PATH + "sessiondialog/1-down.png";
  private static final String IMG_1_OVER = IMG_PATH + "sessiondialog/1-over.png";
  private static final String IMG_2 = IMG_PATH + "sessiondialog/2.png";
  private static final String IMG_2_DOWN = IMG_PATH + "sessiondialog/2-down.png";
  private static final String IMG_2_OVER = IMG_PATH + "sessiondialog/2-over.png";
  private static final String IMG_3 = IMG_PATH + "sessiondialog/3.png";
  private static final String IMG_3_DOWN = IMG_PATH + "sessiondialog/3-down.png";
  private static final String IMG_3_OVER = IMG_PATH + "sessiondialog/3-over.png";
  private static final String IMG_4 = IMG_PATH + "sessiondialog/4.png";
  private static final String IMG_4_DOWN = IMG_PATH + "sessiondialog/4-down.png";
  private static final String IMG_4_OVER = IMG_PATH + "sessiondialog/4-over.png";
  private static final String IMG_5 = IMG_PATH + "sessiondialog/5.png";
  private static final String IMG_5_DOWN = IMG_PATH + "sessiondialog/5-down.png";
  private static final String IMG_5_OVER = IMG_PATH + "sessiondialog/5-over.png";
  private static final String IMG_6 = IMG_PATH + "sessiondialog/6.png";
  private static final String IMG_6_DOWN = IMG_PATH + "sessiondialog/6-down.png";
  private static final String IMG_6_OVER = IMG_PATH + "sessiondialog/6-over.png";
  private static final String IMG_7 = IMG_PATH + "sessiondialog/7.png";
  private static final String IMG_7_DOWN = IMG_PATH + "sessiondialog/7-down.png";
  private static final String IMG_7_OVER = IMG_PATH + "sessiondialog/7-over.png";
  private static final String IMG_8 = IMG_PATH + "sessiondialog/8.png";
  private static final String IMG_8_DOWN = IMG_PATH + "sessiondialog/8-down.png";
  private static final String IMG_8_OVER = IMG_PATH + "sessiondialog/8-over.png";
  private static final String IMG_9 = IMG_PATH + "sessiondialog/9.png";
  private static final String IMG_9_DOWN = IMG_PATH + "sessiondialog/9-down.png";
  private static final String IMG_9_OVER = IMG_PATH + "sessiondialog/9-over.png";
  private static final String IMG_STAR = IMG_PATH + "sessiondialog/star.png";
  private static final String IMG_STAR_DOWN = IMG_PATH + "sessiondialog/star-down.png";
  private static final String IMG_STAR_OVER = IMG_PATH + "sessiondialog/star-over.png";
  private static final String IMG_NUM = IMG_PATH + "sessiondialog/num.png";
  private static final String IMG_NUM_DOWN = IMG_PATH + "sessiondialog/num-down.png";
  private static final String IMG_NUM_OVER = IMG_PATH + "sessiondialog/num-over.png";
  /**
   * Used as the shell's window icon at the end of the constructor.
   */
  private static final String NORTEL_LOGO = IMG_PATH + "nortel.png";
  
  
  /**
   * Builds the whole dialog but does not show it; call open() or open(String) afterwards. The
   * array only fills the drop-down list and may be null or empty.
   */
  public SessionDialog(String[] dialedNumbers)
  {
    shell.setText(StringTable.getLocalizedString("minimakesession_dialog_title"));
    // The 10-pixel margins and spacing are added by FormLayout to every attachment below, so the
    // pixel offsets used later are not absolute positions.
    FormLayout formLayout = new FormLayout();
    formLayout.marginWidth = 10;
    formLayout.marginHeight = 10;
    formLayout.spacing = 10;
    shell.setLayout(formLayout);
    // Fixed size; the percentage attachments below are fractions of this shell's client area.
    shell.setSize(410,236);
    
    toFieldTextInput = new Combo(shell, SWT.DROP_DOWN);
    // Caps typed input at the callee length used elsewhere by ApiHelper.
    toFieldTextInput.setTextLimit(ApiHelper.MAX_CALLEE_LENGTH);	
    Label labelTo = new Label(shell, SWT.NONE);
    FormData data = new FormData();
    labelTo.setText(StringTable.getLocalizedString("minimakesession_dialog_text"));
    data.top = new FormAttachment(0,0);
    data.left = new FormAttachment(0, 0);
    labelTo.setLayoutData(data);  
    
    data = new FormData();
    data.width = 200;
    data.height = 20;
    data.left = new FormAttachment(0, 0);
    // Top edge at 29% of the client height, which puts the field below the label attached at the
    // top-left corner.
    data.top = new FormAttachment(29, 0);
    toFieldTextInput.setLayoutData(data);
    
    // Entries are offered only when the array is non-empty and its first element is non-null, and
    // null entries after it are left out. Otherwise the drop-down starts with no items.
    if((null != dialedNumbers) && (dialedNumbers.length > 0) && (null != dialedNumbers[0]))
    {
      for(String dialedNumber : dialedNumbers)
      {
        if(null != dialedNumber)
        {
          // add only fills the list; the field's text stays empty, so the call button stays
          // disabled until the user picks or types something.
          toFieldTextInput.add(dialedNumber);
        }
      }
    }
    


    final Button button1 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    // First key of the top row. Its right edge sits at 65% of the client width plus 58 pixels and
    // its bottom at 43% of the height plus 6. Every other key is placed relative to this one, so
    // moving it moves the whole keypad.
    data.right = new FormAttachment(65, 58);
    data.bottom = new FormAttachment(43, 6);
    button1.setLayoutData(data);
    // getImage may return null if the file is missing, which leaves the key with no image.
    button1.setImage(getImage(IMG_1));
    MouseTrackListener mouseListenerButton1 = new MouseTrackListener() 
    {      
      // Hover is ignored; only entering and leaving switch images.
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button1.setImage(getImage(IMG_1)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button1.setImage(getImage(IMG_1_OVER));
      }
    };
    button1.addMouseTrackListener(mouseListenerButton1);
    // Keyboard focus shows the same highlight as the pointer, so tabbing through the keys gives
    // the same feedback.
    FocusListener focusListenerButton1 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button1.setImage(getImage(IMG_1_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button1.setImage(getImage(IMG_1));  
      }
    };
    button1.addFocusListener(focusListenerButton1);
    button1.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        // The pressed image is not reset here; it stays until mouse exit or focus loss swaps it
        // back.
        button1.setImage(getImage(IMG_1_DOWN));
        // The character is appended to whatever is in the field, including text chosen from the
        // list or typed by hand. setText raises a modify event, so the call button becomes enabled
        // after the first key press.
        String currentText = toFieldTextInput.getText();
        currentText += "1";
        toFieldTextInput.setText(currentText);
      }
    });

    
    final Button button2 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    // Later keys in a row take their right edge from the key to their left plus a fixed offset,
    // and keep the same percentage bottom as the first row.
    data.right = new FormAttachment(button1, 73);
    data.bottom = new FormAttachment(43, 6);
    button2.setLayoutData(data);
    button2.setImage(getImage(IMG_2));
    MouseTrackListener mouseListenerButton2 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button2.setImage(getImage(IMG_2)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button2.setImage(getImage(IMG_2_OVER));
      }
    };
    button2.addMouseTrackListener(mouseListenerButton2);
    FocusListener focusListenerButton2 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button2.setImage(getImage(IMG_2_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button2.setImage(getImage(IMG_2));  
      }
    };
    button2.addFocusListener(focusListenerButton2);
    button2.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button2.setImage(getImage(IMG_2_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "2";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button3 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button2, 73);
    data.bottom = new FormAttachment(43, 6);
    button3.setLayoutData(data);
    button3.setImage(getImage(IMG_3));
    MouseTrackListener mouseListenerButton3 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button3.setImage(getImage(IMG_3)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button3.setImage(getImage(IMG_3_OVER));
      }
    };
    button3.addMouseTrackListener(mouseListenerButton3);
    FocusListener focusListenerButton3 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button3.setImage(getImage(IMG_3_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button3.setImage(getImage(IMG_3));  
      }
    };
    button3.addFocusListener(focusListenerButton3);
    button3.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button3.setImage(getImage(IMG_3_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "3";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button4 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    // Second-row keys chain downward: the bottom is an offset from the key above and the right
    // edge an offset from a neighbour. Together, the four rows form the usual 1-2-3 / 4-5-6 /
    // 7-8-9 / *-0-# grid.
    data.right = new FormAttachment(button1, 41);
    data.bottom = new FormAttachment(button1, 59);
    button4.setLayoutData(data);
    button4.setImage(getImage(IMG_4));
    MouseTrackListener mouseListenerButton4 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button4.setImage(getImage(IMG_4)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button4.setImage(getImage(IMG_4_OVER));
      }
    };
    button4.addMouseTrackListener(mouseListenerButton4);
    FocusListener focusListenerButton4 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button4.setImage(getImage(IMG_4_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button4.setImage(getImage(IMG_4));  
      }
    };
    button4.addFocusListener(focusListenerButton4);
    button4.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button4.setImage(getImage(IMG_4_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "4";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button5 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    // Middle column: right edge from the key to its left, bottom from the key above it.
    data.right = new FormAttachment(button4, 73);
    data.bottom = new FormAttachment(button2, 59);
    button5.setLayoutData(data);
    button5.setImage(getImage(IMG_5));
    MouseTrackListener mouseListenerButton5 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button5.setImage(getImage(IMG_5)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button5.setImage(getImage(IMG_5_OVER));
      }
    };
    button5.addMouseTrackListener(mouseListenerButton5);
    FocusListener focusListenerButton5 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button5.setImage(getImage(IMG_5_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button5.setImage(getImage(IMG_5));  
      }
    };
    button5.addFocusListener(focusListenerButton5);
    button5.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button5.setImage(getImage(IMG_5_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "5";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button6 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button5, 73);
    data.bottom = new FormAttachment(button3, 59);
    button6.setLayoutData(data);
    button6.setImage(getImage(IMG_6));
    MouseTrackListener mouseListenerButton6 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button6.setImage(getImage(IMG_6)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button6.setImage(getImage(IMG_6_OVER));
      }
    };
    button6.addMouseTrackListener(mouseListenerButton6);
    FocusListener focusListenerButton6 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button6.setImage(getImage(IMG_6_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button6.setImage(getImage(IMG_6));  
      }
    };
    button6.addFocusListener(focusListenerButton6);
    button6.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button6.setImage(getImage(IMG_6_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "6";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button7 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button4, 41);
    data.bottom = new FormAttachment(button4, 59);
    button7.setLayoutData(data);
    button7.setImage(getImage(IMG_7));
    MouseTrackListener mouseListenerButton7 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button7.setImage(getImage(IMG_7)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button7.setImage(getImage(IMG_7_OVER));
      }
    };
    button7.addMouseTrackListener(mouseListenerButton7);
    FocusListener focusListenerButton7 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button7.setImage(getImage(IMG_7_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button7.setImage(getImage(IMG_7));  
      }
    };
    button7.addFocusListener(focusListenerButton7);
    button7.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button7.setImage(getImage(IMG_7_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "7";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button8 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button7, 73);
    data.bottom = new FormAttachment(button5, 59);
    button8.setLayoutData(data);
    button8.setImage(getImage(IMG_8));
    MouseTrackListener mouseListenerButton8 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button8.setImage(getImage(IMG_8)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button8.setImage(getImage(IMG_8_OVER));
      }
    };
    button8.addMouseTrackListener(mouseListenerButton8);
    FocusListener focusListenerButton8 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button8.setImage(getImage(IMG_8_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button8.setImage(getImage(IMG_8));  
      }
    };
    button8.addFocusListener(focusListenerButton8);
    button8.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button8.setImage(getImage(IMG_8_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "8";
        toFieldTextInput.setText(currentText);
      }
    });
    
    final Button button9 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button8, 73);
    data.bottom = new FormAttachment(button6, 59);
    button9.setLayoutData(data);
    button9.setImage(getImage(IMG_9));
    MouseTrackListener mouseListenerButton9 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button9.setImage(getImage(IMG_9)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button9.setImage(getImage(IMG_9_OVER));
      }
    };
    button9.addMouseTrackListener(mouseListenerButton9);
    FocusListener focusListenerButton9 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button9.setImage(getImage(IMG_9_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button9.setImage(getImage(IMG_9));  
      }
    };
    button9.addFocusListener(focusListenerButton9);
    button9.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button9.setImage(getImage(IMG_9_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "9";
        toFieldTextInput.setText(currentText);
      }
    });
    // The star key appends "*" and starts the bottom row under the 7 key.
    final Button buttonStar = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button7, 41);
    data.bottom = new FormAttachment(button7, 59);
    buttonStar.setLayoutData(data);
    buttonStar.setImage(getImage(IMG_STAR));
    MouseTrackListener mouseListenerButtonStar = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        buttonStar.setImage(getImage(IMG_STAR)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        buttonStar.setImage(getImage(IMG_STAR_OVER));
      }
    };
    buttonStar.addMouseTrackListener(mouseListenerButtonStar);
    FocusListener focusListenerButtonStar = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        buttonStar.setImage(getImage(IMG_STAR_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        buttonStar.setImage(getImage(IMG_STAR));  
      }
    };
    buttonStar.addFocusListener(focusListenerButtonStar);
    buttonStar.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        buttonStar.setImage(getImage(IMG_STAR_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "*";
        toFieldTextInput.setText(currentText);
      }
    });
    
    // The 0 key sits between the star and pound keys.
    final Button button0 = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(buttonStar, 73);
    data.bottom = new FormAttachment(button8, 59);
    button0.setLayoutData(data);
    button0.setImage(getImage(IMG_0));
    MouseTrackListener mouseListenerButton0 = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        button0.setImage(getImage(IMG_0)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        button0.setImage(getImage(IMG_0_OVER));
      }
    };
    button0.addMouseTrackListener(mouseListenerButton0);
    FocusListener focusListenerButton0 = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        button0.setImage(getImage(IMG_0_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        button0.setImage(getImage(IMG_0));  
      }
    };
    button0.addFocusListener(focusListenerButton0);
    button0.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        button0.setImage(getImage(IMG_0_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "0";
        toFieldTextInput.setText(currentText);
      }
    });
    
    // The key named "Num" appends "#".
    final Button buttonNum = new Button(shell, SWT.PUSH);
    data = new FormData();
    data.width = 31;
    data.height = 24;
    data.right = new FormAttachment(button0, 73);
    data.bottom = new FormAttachment(button9, 59);
    buttonNum.setLayoutData(data);
    buttonNum.setImage(getImage(IMG_NUM));
    MouseTrackListener mouseListenerButtonNum = new MouseTrackListener() 
    {      
      @Override
      public void mouseHover(MouseEvent e) {
      }
      
      @Override
      public void mouseExit(MouseEvent e) 
      {
        buttonNum.setImage(getImage(IMG_NUM)); 
      }
      
      @Override
      public void mouseEnter(MouseEvent e) 
      {
        buttonNum.setImage(getImage(IMG_NUM_OVER));
      }
    };
    buttonNum.addMouseTrackListener(mouseListenerButtonNum);
    FocusListener focusListenerButtonNum = new FocusListener() 
    {
      public void focusGained(FocusEvent e) 
      {
        buttonNum.setImage(getImage(IMG_NUM_OVER));
      }
      
      public void focusLost(FocusEvent e) 
      {
        buttonNum.setImage(getImage(IMG_NUM));  
      }
    };
    buttonNum.addFocusListener(focusListenerButtonNum);
    buttonNum.addSelectionListener(new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {	
        buttonNum.setImage(getImage(IMG_NUM_DOWN));
        String currentText = toFieldTextInput.getText();
        currentText += "#";
        toFieldTextInput.setText(currentText);
      }
    });
    
    // An empty frame drawn around the keypad area. Its position is set in percentages plus an
    // offset, independent of the keys, so it has to be adjusted by hand if the keys move.
    Group groupKeyPad = new Group(shell, SWT.NONE);
    data = new FormData();
    data.width = 101;
    data.height = 106;
    data.left = new FormAttachment(69, 5);
    data.top = new FormAttachment(25, 0);
    groupKeyPad.setLayoutData(data);
    
    // Both buttons are created before the modify listener and the layout data because the listener
    // refers to the call button and the call button's layout attaches to the cancel button.
    final Button buttonConnect = new Button(shell,  SWT.PUSH);
    final Button buttonCancel = new Button(shell,  SWT.PUSH);
    
    
    // The call button is only enabled while a number is entered
    ModifyListener modifyToTextFieldlistener = new ModifyListener() 
    {
    	@Override
    	public void modifyText(ModifyEvent e)
    	{
    		// An empty string disables the button; any character, even a space, enables it.
    		if (!"".equals(toFieldTextInput.getText()))
    		{	buttonConnect.setEnabled(true);
    		}else
    		{
    			buttonConnect.setEnabled(false);
    		}
        	
    	}
    };
    toFieldTextInput.addModifyListener(modifyToTextFieldlistener);
    
    buttonConnect.setText(StringTable.getLocalizedString("minimakesession_dialog_callbutton"));
    // Starts disabled because the field starts empty; only the modify listener above turns it on.
    buttonConnect.setEnabled(false);
    data = new FormData();
    data.width = 90;
    data.height = 23;
    // The call button's right edge is tied to the cancel button and its left edge to the form's
    // left side, so its width follows the cancel button's position rather than the width hint
    // alone.
    data.right = new FormAttachment(buttonCancel, 0, 0);
    data.bottom = new FormAttachment(89, 0);
    data.left = new FormAttachment(0, 0);
    buttonConnect.setLayoutData(data);
    buttonConnect.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e)
      {
        Event event = new Event();
        // The text is read before close because closing disposes the shell and its combo, after
        // which the text can no longer be read.
        event.data = toFieldTextInput.getText();
        shell.close();
        // Listeners run after the dialog is gone, so they must not touch this dialog's widgets.
        notifyListeners(event);
      }
    });
   
    buttonCancel.setText(StringTable.getLocalizedString("minimakesession_dialog_cancelbutton"));
    data = new FormData();
    data.width = 95;
    data.height = 23;
    // The cancel button's right edge is at 62% of the width, and the call button hangs off it.
    data.right = new FormAttachment(62, 0);
    data.bottom = new FormAttachment(89, 0);
    buttonCancel.setLayoutData(data);
    buttonCancel.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) 
      {
        // Closing here notifies no listener, so cancelling is silent to subscribers.
        shell.close();
      }
    });
    
    // Outer frame around the whole dialog content.
    Group groupSession = new Group(shell, SWT.NONE);
    data = new FormData();
    data.width = 390;
    data.height = 172;
    // Negative percentages (-2% of the width, -8% of the height) pull the frame's top-left corner
    // back into the 10-pixel margin so it surrounds everything else.
    data.left = new FormAttachment(-2, 0);
    data.top = new FormAttachment(-8, 0);
    groupSession.setLayoutData(data);
    
    shell.setImage(getImage(NORTEL_LOGO));
  }

  // Looks the image up in the plugin's registry, loading it from the bundle when it is not there yet
  public Image getImage(String imgPath)
  {
    // Images in the registry belong to the plugin's registry and are disposed with it, so callers
    // must not dispose what this returns.
    Image img = null;
    ImageRegistry registry = Activator.getDefault().getImageRegistry();
    img = registry.get(imgPath);
    if (null == img)
    {
      // Resolves the path inside this plugin's bundle. A null descriptor means the resource was
      // not found, and the method then returns null.
      ImageDescriptor descriptor = 
        AbstractUIPlugin.imageDescriptorFromPlugin("com.ixroto.sametime.plugin.smc", imgPath);
      if (null != descriptor)
      {
        // The descriptor is stored under the path, and the following get creates the Image, so
        // repeated calls for the same path share one instance.
        registry.put(imgPath, descriptor);
        img = registry.get(imgPath);
      }
    }
    return img;
  }
  /**
   * Shell.open shows the dialog and returns at once; the caller's event loop must keep running for
   * the dialog to respond. It cannot be called once the shell is closed, since a closed shell is
   * disposed.
   */
  public void open()
  {
    shell.open();
  }

  /**
   * Prefills the field before showing it. Because setText fires the modify listener, a non-empty
   * number enables the call button at once. SWT rejects a null string here.
   */
  public void open(String number)
  {
    toFieldTextInput.setText(number);
    shell.open();
  }

  /**
   * Closes without notifying listeners, as cancel does, and disposes the shell.
   */
  public void close()
  {
    shell.close();
  }

  /**
   * Duplicates are allowed, and the same listener added twice is called twice.
   */
  public void addListener(ISessionDialogListener listener) 
  {
    if (null == listeners)
    {
      listeners = new Vector<ISessionDialogListener>();
    }
    listeners.add(listener);
  }

  /**
   * Does nothing when no listener was ever added. Otherwise it calls each listener in the order it
   * was added, with the same event object.
   */
  protected void notifyListeners(Event event) 
  {
    if(listeners == null)
      return;

    for (ISessionDialogListener listener : listeners) 
    {
      listener.onOkButton(event);
    }
  }
}
