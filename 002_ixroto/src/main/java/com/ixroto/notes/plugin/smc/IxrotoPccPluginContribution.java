/*
 * Builds a presence and collaboration toolbar for the workbench and keeps its number box in step
 * with the document the user has selected. A fill call adds a presence menu, session, call and IM
 * buttons and an editable combo, and registers this object with the collaboration controller and
 * the document context service. Each document selection resets the selected address and kind, then
 * a UI job reads the chosen document's form and fields and puts a matching phone number, email or
 * location into the combo and the collaboration controller. Action ids, session dialog choices and
 * dialed-number updates all route to the shared presence and collaboration controller singletons.
 * The combo is used only after fill has created it, and the listeners added in fill are removed in
 * dispose.
 */
package com.ixroto.notes.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.Images;
import com.ixroto.plugin.smc.internal.SmcLogger;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ixroto.plugin.smc.smccomapi.AddressBook;
import com.ixroto.plugin.smc.smccomapi.PresenceState;
import com.ixroto.plugin.smc.smccomapi.ServicePackage;
import com.ibm.lotuslabs.context.service.document.DocumentContextService;
import com.ibm.lotuslabs.context.service.document.DocumentSelection;
import com.ibm.lotuslabs.context.service.document.IDocumentContext;
import com.ibm.lotuslabs.context.service.document.IDocumentContextListener;
import com.ibm.lotuslabs.notes.pim.Applications;
import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.Properties;
import java.util.Vector;

import lotus.domino.Document;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;

/**
 * Acts as toolbar contribution, window action delegate, document selection listener, session
 * dialog listener and collaboration controller listener at once, so one instance holds the combo
 * and the dialog state that all of these callbacks share.
 */
public class IxrotoPccPluginContribution extends
    ContributionItem implements ISContributionItem, IWorkbenchWindowActionDelegate,
    IDocumentContextListener, SessionDialog.ISessionDialogListener,  CollaborationController.ICollaborationControllerListener {
  private static final String IMG_SESSION = "resources/images/new_session.bmp";
  private static final String IMG_IM = "resources/images/IM.png";
  private static final String IMG_MAKE_CALL = "resources/images/makeCall.png";

  /**
   * Form item name and form values that decide how a selected document is read: an empty form and
   * the email form are read as mail, the two contact forms as contacts, and the three calendar
   * forms as calendar entries.
   */
  public static final String  FIELDNAME_DOCUMENTIDENTIFIER            = "Form";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_EMAIL     = "Memo";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY     = "Task";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY2     = "Appointment";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY3     = "Meeting";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_CONTACT   = "Person";
  public static final String  FIELDVALUE_DOCUMENTIDENTIFIER_CONTACT2  = "DPABperson";
  public static final String  FIELDNAME_EMAIL_TO                      = "SendTo";
  public static final String  FIELDNAME_EMAIL_TO1                     = "EnterSendTo";
  public static final String  FIELDNAME_EMAIL_FROM                    = "From";
  public static final String  FIELDNAME_CONTACT_EMAIL                 = "E-mail";

  public static final String  FIELDNAME_CALENDARENTRY_WHERE           = "Location";
  public static final String  FIELDNAME_CALENDARENTRY_SUBJECT         = "Subject";
  /**
   * Action ids that run dispatches on, compared ignoring case; the DND id is also compared exactly
   * in the action selection callback.
   */
  public static final String UI_CALLITEM_ID    = "call";
  public static final String UI_IMITEM_ID      = "im";
  public static final String UI_NEWSESSIONITEM_ID = "newsession";
  public static final String UI_DNDITEM_ID     = "dnd";
  public static final String UI_CONNECTEDITEM_ID = "connected";
  public static final String UI_UNAVAILABLEITEM_ID   = "unavailable";
  public static final String UI_UOFFLINEITEM_ID = "uoffline";
  public static final String UI_UONVACATIONITEM_ID = "uonvacation";
  public static final String UI_UBUSYITEM_ID = "ubusy";
  public static final String UI_CBRBITEM_ID = "cberightback";
  public static final String UI_COUTTOLUNCHITEM_ID = "couttolunch";
  public static final String UI_CAWAYITEM_ID = "caway";

  /**
   * Codes for the session dialog actions; each value indexes ACTION_LABELS and is what
   * actionTypeOf returns and what onOkButton passes to share for the four sharing kinds.
   */
  public static class ActionType {
    public static final int CALL = 0;
    public static final int IM = 1;
    public static final int SHARE_WHITEBOARD = 2;
    public static final int SEND_FILE = 3;
    public static final int SEND_WEB = 4;
    public static final int SEND_CLIPBOARD = 5;
  }

  /**
   * Codes for the selected document's kind, held in the type field, where -1 means no usable
   * document and leaves the combo as it is.
   */
  private static final int EMAIL = 0;
  private static final int CONTACT = 1;
  private static final int CALENDAR = 2; 
  /**
   * The label keys of the session dialog's actions, in ActionType order.
   */
  private static final String[] ACTION_LABELS = {StringTable.ACTION_ITEMS_CALL,
      StringTable.ACTION_ITEMS_IM, StringTable.ACTION_ITEMS_WHITEBOARD, StringTable.ACTION_ITEMS_FILE,
      StringTable.ACTION_ITEMS_WEBPAGE, StringTable.ACTION_ITEMS_CLIPBOARD};
  /**
   * Set in fill; stays null if fill failed before reaching the service, which is why dispose
   * checks it.
   */
  private DocumentContextService contextService;
  /**
   * Null until fill creates it, so every writer checks for null and for a live native handle
   * first.
   */
  private Combo callComboBox;
  /**
   * The action labels the open session dialog was given.
   */
  private String[] sessionActions = new String[0];
  /**
   * Reset on every selection change and by each UI job before it fills them in. They keep whatever
   * value was set before a failure.
   */
  String selectedEmail;
  /**
   * One of EMAIL, CONTACT, CALENDAR, or -1; read together with selectedEmail by
   * findMatchedAddress.
   */
  int type;
  public IxrotoPccPluginContribution() {
  }

  /**
   * Nothing is contributed to a cool bar; all items go to the tool bar.
   */
  public void fill(SCoolBar coolBar, int index) {}
  
  /**
   * Registration comes first so dialed-number updates reach this object; a failure at any later
   * step is logged and leaves the items built so far in the toolbar.
   */
  public void fill(SToolBar toolbar, int index) {
    //adding items to toolbar
    try {
      CollaborationController.getInstance().addListener(this);
      final PresenceController presenceController = PresenceController.getInstance();

      final SToolItem presenceToolbar = new SToolItem(toolbar, 1024);
      final SMenu      menu = new SMenu(toolbar, SWT.POP_UP);
      menu.setSize(40, 60);
      
      final SMenuItem menuItem0 = new SMenuItem(menu, SWT.CHECK);
      menuItem0.setText(StringTable.getLocalizedString("presencestate_dnd"));
      menuItem0.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        
        }
        public void widgetSelected(SelectionEvent e) {
          Boolean result = presenceController.setDND();
          // The check mark is flipped only when setDND reports success, so the menu keeps matching
          // the real DND state.
          if (result)
            menuItem0.setSelection(!menuItem0.getSelection());
        }
      });
      // The controller keeps these widgets so it can update the check mark and the toolbar item
      // when presence changes elsewhere.
      presenceController.setDndMenu(menuItem0);
      presenceController.setPresenceToolbar(presenceToolbar);

      //separator
      new SMenuItem(menu, SWT.SEPARATOR);
      
      // PRESENCESTATE_CONNECTED goes with every "connected" label and PRESENCESTATE_UNAVAILABLE
      // with every "unavailable" label, here and in run(). Keep each label and its state matched
      // in both places.
      SMenuItem menuItem1 = new SMenuItem(menu, SWT.PUSH);
      menuItem1.setText(StringTable.getLocalizedString("presencestate_connected"));
      menuItem1.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, "");
        }
      });

      SMenuItem menuItem2 = new SMenuItem(menu, SWT.PUSH);
      menuItem2.setText(StringTable.getLocalizedString("presencestate_unavailable"));
      menuItem2.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, "");
        }
      });
            
      
      //separator
      new SMenuItem(menu, SWT.SEPARATOR);
      
      SMenuItem menuItem3 = new SMenuItem(menu, SWT.PUSH);
      menuItem3.setText(StringTable.getLocalizedString("presencestate_connected")+" "+
          StringTable.getLocalizedString("presence_note_away"));
      menuItem3.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED,
              StringTable.getLocalizedString("presence_note_away"));
        }
      });
      
      SMenuItem menuItem4 = new SMenuItem(menu,  SWT.PUSH);
      menuItem4.setText(StringTable.getLocalizedString("presencestate_connected")+" "+
          StringTable.getLocalizedString("presence_note_outtolunch"));
      menuItem4.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, 
              StringTable.getLocalizedString("presence_note_outtolunch"));
        }
      });

      SMenuItem menuItem5 = new SMenuItem(menu,  SWT.PUSH);
      menuItem5.setText(StringTable.getLocalizedString("presencestate_connected")+" "+
          StringTable.getLocalizedString("presence_note_berightback"));
      menuItem5.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, 
              StringTable.getLocalizedString("presence_note_berightback"));
        }
      });

      SMenuItem menuItem6 = new SMenuItem(menu,  SWT.PUSH);
      menuItem6.setText(StringTable.getLocalizedString("presencestate_unavailable")+" "+
          StringTable.getLocalizedString("presence_note_busy"));
      menuItem6.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, 
              StringTable.getLocalizedString("presence_note_busy"));
        }
      });
      
      SMenuItem menuItem7 = new SMenuItem(menu, SWT.PUSH);
      menuItem7.setText(StringTable.getLocalizedString("presencestate_unavailable")+" "+
          StringTable.getLocalizedString("presence_note_onvacation"));
      menuItem7.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE,
              StringTable.getLocalizedString("presence_note_onvacation"));
        }
      });
      
      SMenuItem menuItem8 = new SMenuItem(menu, SWT.PUSH);
      menuItem8.setText(StringTable.getLocalizedString("presencestate_unavailable")+" "+
          StringTable.getLocalizedString("presence_note_offline"));
      menuItem8.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
        }
        public void widgetSelected(SelectionEvent e) {
          presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE,
              StringTable.getLocalizedString("presence_note_offline"));
        }
      });
      
      
      // Opens the presence menu just under the toolbar item; for bounds x=10, y=0, height=24 the
      // point (10, 24) in toolbar coordinates is turned into screen coordinates before the menu is
      // placed there.
      presenceToolbar.addSelectionListener(
          new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
              // A menu that is already showing is left where it is instead of being moved.
              if (menu != null && !menu.isVisible()) {
                Rectangle bounds = presenceToolbar.getBounds();
                Point menuLoc = presenceToolbar.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
                menu.setLocation(menuLoc.x, menuLoc.y);
                menu.setVisible(true);
              }
            }
          });
      
      new SToolItem(toolbar, SWT.SEPARATOR);
      
      final SToolItem sessionButton = new SToolItem(toolbar, SWT.PUSH);
      sessionButton.setImage(Images.getImage(IMG_SESSION));
      sessionButton.setText(StringTable.getLocalizedString("session_button_text"));
      sessionButton.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent event) {}
        public void  widgetSelected(SelectionEvent event) {
         showSessionDialog();
        };
      });
      
      // The combo starts with a default prompt and is later filled from the selected document or
      // the dialed-number list.
      callComboBox = new Combo(toolbar, SWT.DROP_DOWN);
      callComboBox.setText(StringTable.getLocalizedString("session_combo_default_text"));
      final SToolItem callCombo = new SToolItem(toolbar, SWT.DROP_DOWN);
      callCombo.setControl(callComboBox);
      // The drop-down item is given a fixed width of 165 pixels so the embedded combo has room for
      // a number.
      callCombo.setWidth(165);
      // Caps typed text at the API's largest callee length, so a number set here never exceeds it.
      callComboBox.setTextLimit(ApiHelper.MAX_CALLEE_LENGTH);
      final SToolItem callButton = new SToolItem(toolbar, SWT.PUSH);
      callButton.setImage(Images.getImage(IMG_MAKE_CALL));
      callButton.setText(StringTable.getLocalizedString("call_button_text"));
      callButton.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent event) {}
        public void widgetSelected(SelectionEvent event) {
          CollaborationController cb = CollaborationController.getInstance();
          // Whatever the combo shows, typed or filled in, becomes the controller's number just
          // before the call starts; the IM button below does the same before im.
          cb.setNumber(callComboBox.getText());
          cb.call();
        };
      });
      
      
      final SToolItem imButton = new SToolItem(toolbar, SWT.PUSH);
      imButton.setImage(Images.getImage(IMG_IM));
      imButton.setText(StringTable.getLocalizedString("im_button_text"));
      imButton.addSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent event) {}
        public void widgetSelected(SelectionEvent event) {
          CollaborationController cb = CollaborationController.getInstance();
          cb.setNumber(callComboBox.getText());
          cb.im();
        };
      });
      
      contextService = DocumentContextService.getDefault();
      contextService.addSelectionListener(this);
      // Runs the selection handler once for the document already selected, so the combo is filled
      // without waiting for the next selection change.
      selectionChanged(contextService.getWorkbenchPart(), contextService.getDocumentSelection());
    } catch (Exception e) {
      SmcLogger.getInstance().logMessage(
          "IxrotoPccPluginContribution#fill(); failed to add UI items" + e.getMessage());
    }
  }
  
  /**
   * Undoes the two registrations made in fill before the base class disposes the item.
   */
  public void dispose() {
    CollaborationController.getInstance().removeListener(this);
    if (contextService != null)
      contextService.removeListener(this);
    super.dispose();
  }

  
  /**
   * Menu and toolbar actions declared elsewhere reach here by id; an id matching no constant does
   * nothing, and any exception is logged with a fixed message.
   */
  public void run(IAction action) {
    if (null == action) {
      return;
    }
    try {
      PresenceController presenceController = PresenceController.getInstance();
      CollaborationController collaborationController = CollaborationController.getInstance();
      String id = action.getId();
      if(id.equalsIgnoreCase(UI_CALLITEM_ID))
        collaborationController.call();
      else if(id.equalsIgnoreCase(UI_IMITEM_ID))
        collaborationController.im();
      else if(id.equalsIgnoreCase(UI_NEWSESSIONITEM_ID))
        showSessionDialog();
      //list of presence state
      else if (id.equalsIgnoreCase(UI_DNDITEM_ID))
        presenceController.setDND();
      else if (id.equalsIgnoreCase(UI_CONNECTEDITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, "");
      else if (id.equalsIgnoreCase(UI_UNAVAILABLEITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, "");
      else if (id.equalsIgnoreCase(UI_UOFFLINEITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, 
            StringTable.getLocalizedString("presence_note_offline"));          
      else if (id.equalsIgnoreCase(UI_UONVACATIONITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, 
            StringTable.getLocalizedString("presence_note_onvacation"));
      else if (id.equalsIgnoreCase(UI_UBUSYITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_UNAVAILABLE, 
            StringTable.getLocalizedString("presence_note_busy"));
      else if (id.equalsIgnoreCase(UI_CBRBITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, 
            StringTable.getLocalizedString("presence_note_berightback"));
      else if (id.equalsIgnoreCase(UI_COUTTOLUNCHITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED, 
            StringTable.getLocalizedString("presence_note_outtolunch"));
      else if (id.equalsIgnoreCase(UI_CAWAYITEM_ID))
        presenceController.setPresence(PresenceState.PRESENCESTATE_CONNECTED,
            StringTable.getLocalizedString("presence_note_away"));
    } catch (Exception e) {
      SmcLogger.getInstance().logMessage(
          "IxrotoPccPluginContribution#run(); failed to set presence");
    }    
  }

  public void init(IWorkbenchWindow window) { 
  }

  public void selectionChanged(IAction action, ISelection selection) {    
    // Hands the DND action to the presence controller only the first time it is seen, so later
    // selection events never replace it.
    if(0 == action.getId().compareTo(UI_DNDITEM_ID) && !PresenceController.getInstance().isDndActionSet()){
      PresenceController.getInstance().setDndAction(action);
    }
  }

  /**
   * Runs on selection change; the document is read in a UI job because the fields and the combo
   * are touched on the UI thread.
   */
  public void selectionChanged(IWorkbenchPart part, DocumentSelection selection) {
    selectedEmail = null;
    type = -1;
    // Only a selection holding exactly one item is read; none, several or a null selection leave
    // type at -1.
    final IDocumentContext[] array = selection == null ? null : selection.getItems();
    UIJob show = new UIJob("Update toolbar") {
        public IStatus runInUIThread(IProgressMonitor monitor) {
          // An earlier job may have filled the fields since this selection reset them.
          selectedEmail = null;
          type = -1;
          try {
            // An empty URI or a document that cannot be opened also leaves both fields reset.
            if(array != null && array.length == 1)
            if(array[0]!=null && array[0].getURI()!=null) {
              String uri = array[0].getURI().toString();
              Document doc = Applications.getDocument(uri);
              Properties properties = array[0].getProperties();
              if(0 != uri.compareTo("") && doc!=null) {
                String docForm = doc.getItemValueString(FIELDNAME_DOCUMENTIDENTIFIER);
                if(null != docForm) {
                  if(0 == docForm.compareTo("")) {
                    // With an empty form the sender's From field is used, since that document is
                    // read as received mail.
                    selectedEmail = doc.getItemValueString(FIELDNAME_EMAIL_FROM);
                    type = EMAIL;    
                  }
                  else if(0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_EMAIL)){
                    // Sent mail uses SendTo, and EnterSendTo is the fallback when SendTo is empty.
                    selectedEmail = doc.getItemValueString(FIELDNAME_EMAIL_TO);
                    if(0 == selectedEmail.compareTo(""))
                      selectedEmail = doc.getItemValueString(FIELDNAME_EMAIL_TO1);    
                    type = EMAIL;
                  }
                  else if(0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_CONTACT) 
                      || 0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_CONTACT2)) {
                    // Contacts read their address from the context item's properties rather than
                    // from the document itself.
                    selectedEmail = properties.getProperty(FIELDNAME_CONTACT_EMAIL);
                    type = CONTACT; 
                  }
                  else if(0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY) 
                      || 0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY2)
                      || 0 == docForm.compareTo(FIELDVALUE_DOCUMENTIDENTIFIER_CALENDARENTRY3)) {
                    type = CALENDAR;
                    String email = doc.getItemValueString(FIELDNAME_CALENDARENTRY_WHERE);
                    String subjectPorperty = properties.getProperty(FIELDNAME_CALENDARENTRY_SUBJECT);
                    boolean isModified = false;                    
                    if(subjectPorperty != null ){
                      String[] splitedEmail = subjectPorperty.split("\n");                   
                      if(splitedEmail.length == 3) {
                        if(0 == email.compareTo(splitedEmail[1])) {    
                          isModified = true;                   
                          selectedEmail = splitedEmail[1]; 
                        }                      
                      }
                      else if(splitedEmail.length == 2){
                        if(0 != email.compareTo(splitedEmail[0]) && 0 != email.compareTo(splitedEmail[1])) {
                          if(splitedEmail[1].indexOf('@') != -1){
                            selectedEmail = splitedEmail[1];
                            isModified = true;
                          }                            
                          else if(splitedEmail[0].indexOf('@') != -1 ){                            
                            String subject = doc.getItemValueString(FIELDNAME_CALENDARENTRY_SUBJECT);
                            if(!splitedEmail[0].equals(subject)) {
                              selectedEmail = splitedEmail[0];                          
                              isModified = true;
                            }
                          }
                        }                        
                      }
                    }
                    // When no line of the subject was picked, the Location item itself is the
                    // address, so a calendar entry always yields its Location at the least.
                    if(!isModified) {
                      selectedEmail = email;
                    }
                  }                 
                }
              }
            }
          } catch (Throwable t) {
            SmcLogger.getInstance().logMessage("IxrotoPccPluginContribuion#selectionChanged(), failed to retrieve selected item");
          }        
          // Called after the try as well, so a failure still leads to a combo update based on
          // whatever the fields hold; with type -1 the switch does nothing.
          findMatchedAddress(selectedEmail, type);
        return Status.OK_STATUS;
      }
    };
  show.schedule();
  }
  /**
   * Mail and contacts share one path that looks the address up; calendar entries use their
   * location text directly.
   */
  private void findMatchedAddress(String email, int type) {
    switch (type) {
      case EMAIL:
      case CONTACT:
        setEmailMatch(email);
        break;     
      case CALENDAR:
        setCalendarMatch(email);
      break;
      default:
        break;
    }  
  }
  /**
   * Scans the address book in order and compares emails ignoring case; the first match's preferred
   * number goes to the controller and the combo, and the method returns at once.
   */
  private void setEmailMatch(String email) {
    if(email!=null && !email.equalsIgnoreCase("")) {
      CollaborationController cb = CollaborationController.getInstance();
      AddressBook ab = Activator.getApi().getAddressBook();
      int i = 0;
      for (i =0; i<ab.getCount(); i++){
        if(null != ab.getItemEmail(i) && ab.getItemEmail(i).equalsIgnoreCase(email)) {
          String number=ab.getPreferredContactNumber(i);
          cb.setNumber(number);
          if(null != callComboBox && 0 != callComboBox.handle) {          
            callComboBox.setText(number);
          }
          return;
        }
      } 
      // With no match the email address itself becomes the number to call.
      cb.setNumber(email);
      if(null != callComboBox && 0 != callComboBox.handle) {        
        callComboBox.setText(email);
      }
    }
    else
      if(null != callComboBox && 0 != callComboBox.handle) {
        // An empty or null address only clears the combo; the controller keeps the number it had.
        callComboBox.setText("");
      }    
  }

  /**
   * The controller gets the whole location while the combo shows only the text before the first
   * space; for "12345 pin 678" the combo shows "12345".
   */
  private void setCalendarMatch(String where) {
    if(where!=null && !where.equalsIgnoreCase("")) { 
      int pos = where.indexOf(" ");
      String whereSub = pos == -1 ? where : where.substring(0, pos);
      CollaborationController.getInstance().setNumber(where);
      if(null != callComboBox && 0 != callComboBox.handle) {
        callComboBox.setText(whereSub);
      }    
    }
    else {
      if(null != callComboBox && 0 != callComboBox.handle) {
        // No location clears the combo and leaves the controller's number unchanged.
        callComboBox.setText("");
      }
    }
  }
  
  /**
   * Does nothing when ApiHelper.canExecute(true) reports the API cannot be used.
   */
  private void showSessionDialog() {
    if (!ApiHelper.canExecute(true)) {
      return;
    }
    // Call is always first. Each later label is added only when the service package offers it, in
    // ActionType order, so a label's position is not its ActionType; onOkButton maps it back.
    final String actions[] = getActionsArrayFromSp();
    // Stored so actionTypeOf can turn the position the dialog reports back into an ActionType; it
    // is replaced each time a dialog opens.
    sessionActions = actions;
    // The dialog lists the dialed numbers and opens with the controller's current number.
    SessionDialog dlg = new SessionDialog(CollaborationController.getInstance().getDialedNumbers(),
        actions);
    dlg.addListener(this);
    dlg.open(CollaborationController.getInstance().getNumber());
  }
  
  @Override
  public void onOkButton(Event event)
  {
    // event.data carries the chosen number and event.type the position of the chosen label. The
    // number is shown and set before the label's action runs. No label sets the number and does
    // nothing more.
    if (null != event && null != event.data)
    {
      if(null != callComboBox && 0 != callComboBox.handle)
      {
        callComboBox.setText(
            event.data.toString());
      }      
      CollaborationController cb = CollaborationController.getInstance();      
      cb.setNumber(event.data.toString());
      // A position that maps to no label yields -1, which matches no case, so nothing runs after
      // the number is set.
      int type = actionTypeOf(event.type);
      switch (type)
      {
      case ActionType.CALL:
        cb.call();
        break;
      case ActionType.IM:
        cb.im();
        break;
      case ActionType.SHARE_WHITEBOARD:
      case ActionType.SEND_FILE:
      case ActionType.SEND_WEB:
      case ActionType.SEND_CLIPBOARD:
        cb.share(type);
        break;
      }
    }    
  }

  /**
   * Compares the label at the given position with the localized label of each ActionType in turn.
   * With IM off and whiteboard on, sessionActions is [call, whiteboard], so position 1 matches
   * type 2, SHARE_WHITEBOARD; a position outside the array gives -1.
   */
  private int actionTypeOf(int position) {
    if (position >= 0 && position < sessionActions.length) {
      for (int type = ActionType.CALL; type <= ActionType.SEND_CLIPBOARD; type++) {
        if (sessionActions[position].equals(StringTable.getLocalizedString(ACTION_LABELS[type]))) {
          return type;
        }
      }
    }
    return -1;
  }
  
  private String[] getActionsArrayFromSp() {
    // Labels are added in ActionType order, the call label first and unconditionally, so the array
    // is never empty.
    ServicePackage sp = Activator.getApi().getServicePackage();
    Vector<String> collabParams = new Vector<String>();
    collabParams.add(StringTable
        .getLocalizedString("action_items_call"));
    if (sp.haveIm) {
      collabParams.add(StringTable
          .getLocalizedString("action_items_im"));
    }
    if (sp.collabParams.haveShareWhiteboard) {
      collabParams.add(StringTable
          .getLocalizedString("action_items_whiteboard"));
    }
    if (sp.collabParams.haveSendFile) {
      collabParams.add(StringTable
          .getLocalizedString("action_items_file"));
    }
    if (sp.collabParams.haveSendWebPage) {
      collabParams.add(StringTable
          .getLocalizedString("action_items_webpage"));
    }
    if (sp.collabParams.haveTransferClipboard) {
      collabParams.add(StringTable
          .getLocalizedString("action_items_clipboard"));
    }
    // Since the list always holds at least one label, toArray fills this one-slot array when there
    // is one label and returns a new array of the right size when there are more.
    String[] template = new String[]{""};
    return collabParams.toArray(template);
  }
  
  @Override
  public void onDialiedNumbersUpdate() {
    String[] dialedNumbers = CollaborationController.getInstance().getDialedNumbers();
    // Requires a non-empty list whose first entry is set and a combo created by fill; otherwise
    // the combo keeps its items and text.
    if (dialedNumbers != null && dialedNumbers.length > 0 && 
        dialedNumbers[0] != null && callComboBox != null)
    {
      // Replaces the drop-down list and shows its first entry.
      callComboBox.setItems(dialedNumbers);
      callComboBox.setText(dialedNumbers[0]);
    }
  }

    }
