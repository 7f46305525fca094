package dornezo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import dornezo.WichtelOpfer;
import dornezo.WichtelStarter;
import dornezo.gui.util.BorderPanel;

/**
 * Das Panel zur Bedienung des Programms - Name / Vorname / EMail hinzufügen, Ausschlüsse definieren etc.
 * 
 */
public class OperatePanel extends JPanel implements ActionListener{
	
	static Logger logger = Logger.getLogger("wichteln2logger");
	
	public static final String ADD_WO="addWo";
	public static final String DEL_WO="delWo";
	public static final String ADD_EXCLUSION="addExclusion";
	public static final String DEL_EXCLUSION="delExclusion";
	
	protected WichtelPanel wichtelPanel;
	
	protected JTextField nameField;
	protected JTextField vornameField;
	protected JTextField mailField;
	protected JFrame rootFrame;
	
	protected JList exclusionList;
	protected JButton addButton;
	protected JButton delButton;
	protected JComboBox exclusionComboBox;
	protected WichtelOpfer currentlySelectedWo;
	
	
	public OperatePanel(JFrame rootFrame, WichtelPanel wichtelPanel) {
		super();
		try{
		    this.wichtelPanel = wichtelPanel;
		    this.rootFrame = rootFrame;
			this.setLayout(new GridBagLayout());
			initVisual();
		}catch(Exception e){
			logger.error("Error in constructor", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Zeichne die elemente auf den Schirm
	 *
	 */
	protected void initVisual(){
		try{
		    ImageIcon okIcon = new ImageIcon("C:\\blue_check.gif");
		    ImageIcon removeIcon = new ImageIcon("C:\\red_xgif.gif");
		    
			
			JButton okButton = new JButton("WichtelOpfer hinzufügen", okIcon);
			okButton.setActionCommand(ADD_WO);
			okButton.addActionListener(this);

			JButton removeButton = new JButton("WichtelOpfer entfernen", removeIcon);
			removeButton.setActionCommand(DEL_WO);
			removeButton.addActionListener(this);
			
			JLabel nameLabel = new JLabel("Name :");
			nameField = new JTextField();
			JLabel vornameLabel = new JLabel("Vorname :");
			vornameField = new JTextField();
			JLabel mailLabel = new JLabel("e-mail :");
			mailField = new JTextField();
			
			//Der Ausschluß - Panel
			JPanel exclusionPanel = createExclusionPanel();
			
			//Grid-Bag-Layout
			GridBagConstraints grid = new GridBagConstraints();
			// One GridBagConstraints object is reused for every component. GridBagLayout copies
			// the constraints on each add, so later changes do not affect components that were
			// already added.
			grid.gridx=0;
			grid.gridy=0;
			grid.ipadx=5;
			grid.ipady=5;
			grid.insets=new Insets(3,5,3,5);
			grid.gridheight=1;
			grid.gridwidth=1;
			grid.weightx=1.0;
			grid.weighty=0.0;
			grid.anchor=GridBagConstraints.NORTHWEST;
			
			// Column 0 holds the labels. The fields start at column 1 and span several columns.
			// weightx 1.0 lets the columns share any extra width.
			this.add(vornameLabel, grid);
			grid.gridx=1;
			grid.gridwidth=3;
			grid.fill=GridBagConstraints.HORIZONTAL;
			this.add(vornameField, grid);
			
			grid.gridx=0;
			grid.gridy=1;
			grid.gridwidth=1;
			grid.fill=GridBagConstraints.NONE;
			this.add(nameLabel, grid);
			grid.gridx=1;
			grid.gridwidth=5;
			grid.fill=GridBagConstraints.HORIZONTAL;
			this.add(nameField, grid);
			
			grid.gridx=0;
			grid.gridy=2;
			grid.gridwidth=1;
			grid.fill=GridBagConstraints.NONE;
			this.add(mailLabel, grid);
			grid.gridx=1;
			grid.gridwidth=5;
			grid.fill=GridBagConstraints.HORIZONTAL;
			this.add(mailField, grid);
			
			// fill is still HORIZONTAL from the mail row, so both buttons stretch across their
			// cells. Row 3 holds nothing and takes no space.
			grid.gridy=4;
			grid.gridx=0;
			grid.gridwidth=1;
			this.add(okButton, grid);
			grid.gridx=1;
			this.add(removeButton, grid);
			
			
			//exclusionPanel
			grid.gridx=0;
			// The exclusion panel keeps fill HORIZONTAL and weighty 0, so it widens but never
			// grows vertically.
			grid.gridy=5;
			grid.gridwidth=2;
			grid.gridheight=4;
			this.add(exclusionPanel, grid);
			
		}catch(Exception e){
			logger.error("Error in initVisual()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Fuegt ein WichtelOpfer aus den Feldern, den {@link WichtelStarter#teilnehmer Teilnehmern} hinzu.
	 *
	 */
	public void addWichtelOpfer() {
        try{
	        JList teilnehmerList = this.wichtelPanel.getWichtelList();
	        
	        // Values are trimmed first, so a field holding only spaces counts as empty and is
	        // rejected below.
	        String vorname = this.vornameField.getText().trim();
	        String nachname = this.nameField.getText().trim();
	        String mail = this.mailField.getText().trim();
	        
	        // All three fields are required. Afterwards only first and last name are checked for
	        // special characters. The mail address is not checked, since a normal address contains
	        // '@' and '.'.
	        if(vorname!=null && nachname!=null && mail!=null && vorname.length()>0 && nachname.length()>0 && mail.length()>0){
	            //ein neues Wichtelopfer erzeugen
	            WichtelOpfer wo = new WichtelOpfer(vorname, nachname, mail);
	            
	            //Namen pruefen und ins System uebernehmen
	            if(this.checkValidString(vorname) && this.checkValidString(nachname)){
	                // Duplicates are detected through List.contains, that is through
	                // WichtelOpfer.equals.
	                if(!WichtelStarter.teilnehmer.contains(wo)){
	                    // The list is rebuilt from teilnehmer.toArray(), so its order is always
	                    // the order of teilnehmer.
	                    WichtelStarter.teilnehmer.add(wo);
	                    
	                    //Daten in der Liste updaten
	                    teilnehmerList.setListData(WichtelStarter.teilnehmer.toArray());
	                    
	                    //Felder loeschen
	                    this.vornameField.setText("");
	                    // Fields are cleared only after a successful add. On any rejection the
	                    // input stays for correction.
	                    this.nameField.setText("");
	                    this.mailField.setText("");
	                }else{
	                    JOptionPane.showMessageDialog(this.rootFrame, "WichtelOpfer bereits enthalten!");
	                }
	            }else{
	                JOptionPane.showMessageDialog(this.rootFrame, "Sonderzeichen (*,?,@,,,., etc.) sind \nim Namen nicht erlaubt!");
	            }
	        }else{
	            //nicht alle Daten angegeben
	            JOptionPane.showMessageDialog(this.rootFrame, "Bitte alle Felder ausfüllern !");
	        }
        }catch(Exception e){
            logger.error("Unable to add Wichtelopfer", e);
            e.printStackTrace();
        }
	}
	
	/**
	 * Prueft den uebergebenen String auf Validitaet, d.h. auf nicht-erlaubte Zeichen.
	 * @param toCheck der zu pruefende String
	 * @return falls valide true
	 */
	protected boolean checkValidString(String toCheck)throws Exception{
	    // Rejects any of * ? @ . , anywhere in the string. For example, "Meier-Schulz" passes, but
	    // "Dr. Meier" fails because of the dot. Hyphens, spaces and all other characters are
	    // allowed.
	    if(	toCheck.indexOf('*')>-1||
	        toCheck.indexOf('?')>-1||
	        toCheck.indexOf('@')>-1||
	        toCheck.indexOf('.')>-1||
	        toCheck.indexOf(',')>-1){
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Loescht das ausgewaehlte Wichtelopfer aus der Liste.
	 *
	 */
	public void deleteWichtelOpfer(){
        try{
            // Whether or not something was selected, the selection is cleared and the list is
            // rebuilt from teilnehmer at the end.
            JList wichtelList = this.wichtelPanel.getWichtelList();
	        WichtelOpfer wo = (WichtelOpfer)wichtelList.getSelectedValue();
	        
	        if(wo!=null){
	        	Object[] ok = {"Ja", "Nein"};
	
	        	// With a custom options array, the dialog returns the index of the pressed button.
	        	// "Ja" is 0, which equals YES_OPTION. "Nein" gives 1, and closing the dialog gives
	        	// CLOSED_OPTION (-1); both leave the participants unchanged.
	        	int result = JOptionPane.showOptionDialog(this.rootFrame,
	    						"Soll das Wichtelopfer: "+wo.getVorname()+" "+wo.getNachname()+" entfernt werden?",
	    						"Bestätigung", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,
	    						null,ok,ok[0]);
	        	
	        	if(result==JOptionPane.YES_OPTION){
	        		// The entry is located through indexOf, that is through WichtelOpfer.equals,
	        		// and not through the list's selected index.
	        		int index = WichtelStarter.teilnehmer.indexOf(wo);
	        		WichtelStarter.teilnehmer.remove(index);

	        		this.vornameField.setText("");
	                this.nameField.setText("");
	                this.mailField.setText("");
	        		
	        	}
	        }else{
	            JOptionPane.showMessageDialog(this.rootFrame, "Erst Wichtelopfer auswählen!");
	        }
	        
	        //alles auf unselected
	        wichtelList.clearSelection();
	        
	        //Liste updaten
	        wichtelList.setListData(WichtelStarter.teilnehmer.toArray());
        }catch(Exception e){
            logger.error("Unable to delete Wichtelopfer", e);
            e.printStackTrace();
        }
	}
	

	/**
	 * Setzt das eingestellte Wichtelopfer in die Felder.
	 * Somit kann es veraendert werden.
	 *
	 */
	public void setWichtelOpfer(WichtelOpfer wo){
        try{
	        if(wo!=null){
	            // currentlySelectedWo must be set before refillExclusionCombo runs. The exclusion
	            // buttons in actionPerformed also edit this object.
	            this.currentlySelectedWo = wo;
	        	vornameField.setText(wo.getVorname());
	        	nameField.setText(wo.getNachname());
	        	mailField.setText(wo.getEmail());
	        	
	        	//fuelle die Ausschlussliste
	        	HashSet exclusionSet = wo.getAusgeschlosseneOpfer();
	        	// Exclusions appear in the iteration order of the HashSet, not in the order they
	        	// were added.
	        	exclusionList.setListData(new Vector(exclusionSet));
	        	
	            //Combo mit den moeglichen Ausschluessen fuellen
	        	refillExclusionCombo(this.currentlySelectedWo);
	        	
	        }else{
	            // A null argument resets the panel: the fields, the exclusion list and the
	            // candidate combo are all emptied.
	            this.currentlySelectedWo = null;
	        	vornameField.setText("");
	        	nameField.setText("");
	        	mailField.setText("");
	        	
	        	//falls kein WO gewählt wurde, auch Ausschluss-List leeren
	        	exclusionList.setListData(new Vector());
	        	exclusionComboBox.removeAllItems();
	        }
        }catch(Exception e){
            logger.error("Unable to set Wichtelopfer", e);
            e.printStackTrace();
        }
	}
	
	protected JPanel createExclusionPanel(){
		BorderPanel borderPanel = new BorderPanel("Ausschlussliste dieses Wichtelopfers", new GridBagLayout());

		exclusionList = new JList();
		addButton = new JButton("Hinzufügen");
		addButton.setActionCommand(ADD_EXCLUSION);
		addButton.addActionListener(this);
		delButton = new JButton("Entfernen");
		delButton.setActionCommand(DEL_EXCLUSION);
		delButton.addActionListener(this);
		exclusionComboBox = new JComboBox();

//		GridBagConstraints
		GridBagConstraints gridBag = new GridBagConstraints();
		gridBag.gridx=0;
		gridBag.gridy=0;
		gridBag.weightx=1.0;
		gridBag.weighty=1.0;
		gridBag.gridwidth=1;
		// The list spans all three rows next to the combo, the add button and the delete button.
		// With both weights at 1.0, it takes any extra space in the bordered panel.
		gridBag.gridheight=3;
		gridBag.fill=GridBagConstraints.BOTH;

		borderPanel.add(new JScrollPane(exclusionList), gridBag);

		gridBag.gridx=1;
		gridBag.gridy=0;
		gridBag.gridwidth=1;
		gridBag.gridheight=1;
		gridBag.fill=GridBagConstraints.HORIZONTAL;
		borderPanel.add(exclusionComboBox, gridBag);

		gridBag.gridx=1;
		gridBag.gridy=1;
		gridBag.gridwidth=1;
		gridBag.gridheight=1;
		gridBag.fill=GridBagConstraints.HORIZONTAL;
		borderPanel.add(addButton, gridBag);

		gridBag.gridx=1;
		gridBag.gridy=2;
		gridBag.gridwidth=1;
		gridBag.gridheight=1;
		gridBag.fill=GridBagConstraints.HORIZONTAL;
		borderPanel.add(delButton, gridBag);

		return borderPanel;
	}
	
	/**
	 * Implementierung von {@link ActionListener}.
	 */
	public void actionPerformed(ActionEvent e){
		// Dispatches on the action commands set in initVisual and createExclusionPanel. Any other
		// command is ignored.
		String actionCommand = e.getActionCommand();
		
		//ADD_EXCLUSION
		if(actionCommand.equals(ADD_EXCLUSION)){
		    // The combo is not refreshed after an exclusion is added, so people who are already
		    // excluded stay selectable. hasAusgeschlossenesOpfer catches them, and a message is
		    // shown instead.
		    WichtelOpfer toExclude= (WichtelOpfer)this.exclusionComboBox.getSelectedItem();

		    //falls ja, einen Ausschluß anlegen
			if(toExclude!=null){
			    
			    //falls noch nicht im System, ausschliessen
			    if(!this.currentlySelectedWo.hasAusgeschlossenesOpfer(toExclude)){
				    //Wichtelopfer in die Ausgeschlossen-Liste des aktiven Opfers eintragen
				    this.currentlySelectedWo.addAusgeschlossenesOpfer(toExclude);
			        
				    //Liste der ausgeschlossenen Opfer aktualisieren
			        this.refillExclusionList(this.currentlySelectedWo);
			        
			        //Combo wird erst aktualisiert, wenn das ausgewählt Wichtelopfer wechselt, deshalb nicht hier
			    }else{
			        JOptionPane.showMessageDialog(this.rootFrame, "Dieses WichtelOpfer wurde bereits ausgeschlossen!");
			    }
			    
			}else{
			    //WO zum Ausschließen nicht gewählt
			    JOptionPane.showMessageDialog(this.rootFrame, "Bitte auszuschliessendes WichtelOpfer auswählen!");
			}
		//DEL_EXCLUSION
		}else if(actionCommand.equals(DEL_EXCLUSION)){
		    // Only entries that are currently shown in exclusionList can be picked here.
		    WichtelOpfer toDel =(WichtelOpfer)this.exclusionList.getSelectedValue();
		    
			if(toDel!=null){
		        //falls ausgeschlossen, Ausschluss aufheben
			    if(this.currentlySelectedWo.hasAusgeschlossenesOpfer(toDel)){
			        //Ausschluß entfernen
			        this.currentlySelectedWo.delAusgeschlossenesOpfer(toDel);
			        
			        //Liste der ausgeschlosse nen Opfer aktualisieren
			        this.refillExclusionList(this.currentlySelectedWo);
			        
			        //Combo wird erst aktualisiert, wenn das ausgewählt Wichtelopfer wechselt, deshalb nicht hier
			    }else{
			        JOptionPane.showMessageDialog(this.rootFrame, "Dieses WichtelOpfer sollte eigentlich bereits ausgeschlossen sein - Fehler!!");
			    }
			}else{
			    //ausgeschlossenes WichtelOpfer nicht ausgewählt
			    JOptionPane.showMessageDialog(this.rootFrame, "Bitte zu das aus der Ausschlussliste zu löschende WichtelOpfer auswählen!");		    
		    }
		//ADD_WO
		}else if(actionCommand.equals(ADD_WO)){
		    this.addWichtelOpfer();
		//DEL_WO
		}else if(actionCommand.equals(DEL_WO)){
		    this.deleteWichtelOpfer();
		}
	}

	/**
	 * Updated die eigene Exclusion-List mit den aktuellen Ausschluessen des uebergebenen Wichtelopfers.
	 * @param wichtelOpfer das Wichtelopfer, dessen Ausschluesse angezeigt werden sollen
	 */
	protected void refillExclusionList(WichtelOpfer wichtelOpfer){
        // A fresh model replaces the old one on every call. Entries follow the iteration order of
        // getAusgeschlosseneOpfer(), which may differ from the order they were added.
        DefaultListModel listMod = new DefaultListModel();
        
        //alle ausgeschlossenen
        Iterator ix = wichtelOpfer.getAusgeschlosseneOpfer().iterator();
        int index=0;
        while(ix.hasNext()){
            listMod.add(index++, ix.next());
        }
        
        this.exclusionList.setModel(listMod);		        
	}

	/**
	 * Entfernt alle Wichtelopfer aus der Exclusion-Combobox und trägt alle Teilnehmer, ausser dem uebergebenen
	 * wieder aktualisiert ein.
	 * @param wichtelOpfer das nicht in der Liste die eintragenen Wichtelopfer zu finden ist
	 */
	protected void refillExclusionCombo(WichtelOpfer wichtelOpfer){	    
		//Combo computen
		this.exclusionComboBox.removeAllItems();
		
		//Teilnehmerliste des WichtelPanels lesen
		JList wichtelList = this.wichtelPanel.getWichtelList();
		
		//alle Wichtelkollegen, die nicht das aktuelle WichtelOpfer selbst sind
		//als Ausschluß-Kandidaten eintragen
		for(int i=0; i<wichtelList.getModel().getSize();i++){
		    // Candidates come from the displayed list model, not from teilnehmer. The passed
		    // person is skipped through equals, so nobody can exclude themselves. People who are
		    // already excluded remain candidates.
		    WichtelOpfer temp = (WichtelOpfer)wichtelList.getModel().getElementAt(i);
		    
		    //falls nicht das uebergebene Wichtelopfer selbst, einfuegen
		    if(!temp.equals(wichtelOpfer)){
		        this.exclusionComboBox.addItem(temp);
		    }
		}
	}
}
