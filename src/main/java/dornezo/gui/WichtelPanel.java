/*
 * Builds the main window content: a participant list on the left, a detail view for the selected
 * entry and a start button on the right, with this panel listening for both list selections and
 * button actions. Selecting an entry hands it to the OperatePanel, and the clear, load, save and
 * start buttons are told apart in actionPerformed by their action command. The list model and the
 * static WichtelStarter.teilnehmer list are shared state that clear and load replace together.
 * Starting passes a copy of the model's entries to WichtelMgr and the resulting pairs to
 * StorageMgr, which generates the messages.
 */
package dornezo.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import dornezo.StorageMgr;
import dornezo.WichtelMgr;
import dornezo.WichtelOpfer;
import dornezo.WichtelStarter;
import dornezo.gui.util.BorderPanel;
import dornezo.util.WichtelConstants;

/**
 *
 * Panel, das alle restlichen Panels zusammenfasst.
 * Auf Basis des GridBagLayouts werden hier die einzelnen Panels,
 * die eigentliche GUI, zusammengesetzt. Verantwortlich ist es ferner für
 * Zugriffe auf die Wichtelliste, also laden, speichern, löschen und das
 * starten des Wichtelns und die entsprechende Speicherung der Nachrichten.
 *
 */
public class WichtelPanel extends JPanel implements ListSelectionListener, ActionListener {

	/**
	 * Looked up by name, so every class asking log4j for the same name writes to this one logger.
	 */
	static Logger logger = Logger.getLogger("wichteln2logger");

	/**
	 * Action commands set on the buttons; actionPerformed tells the buttons apart only by
	 * comparing the event's command against these strings.
	 */
	public static final String START_WICHTELN = "startWichteln";
	public static final String CLEAR_LIST = "clearList";
	public static final String LOAD_LIST = "loadList";
	public static final String SAVE_LIST = "saveList";

	/** Darstellung der Wichtelliste */
	protected JList wichtelList;
	/** Operationsansicht für Details eines "Wichtelopfers" */
	protected OperatePanel operatePanel;

	/** Hauptfenster */
	protected JFrame rootFrame;


	/**
	 * Standardkonstruktor
	 *
	 * @param ParentFrame, das Hauptfenster
	 */
	public WichtelPanel(JFrame ParentFrame) {

		try {
			setLayout( new GridBagLayout() );
			this.setBackground(WichtelConstants.BACKGROUNDCOLOR);

			// Must be set before initVisual, because the OperatePanel built there receives
			// rootFrame.
			rootFrame = ParentFrame;

			initVisual();
		}
		catch (Exception e) {
			// Failures while building are only logged and printed; the constructor returns anyway,
			// possibly with part of the view missing.
			logger.error("Error", e);
			e.printStackTrace();
		}
	}


	/**
	 * Initialisiert die Sicht.
	 *
	 */
	protected void initVisual() {

		try {
			// erstelle 3 Panels (bzw. BorderPanels)
			BorderPanel listTeilnehmer = this.createListPanel();
			operatePanel = new OperatePanel(rootFrame, this);
			BorderPanel detailsTeilnehmer = new BorderPanel("Wichtelopfer - Details");
			detailsTeilnehmer.add(operatePanel, BorderLayout.CENTER);
			JPanel panelStart = createStartPanel();
			BorderPanel detailsStart = new BorderPanel("Wichteln - Start!");
			detailsStart.add(panelStart, BorderLayout.CENTER);

			// One constraints object is reused, and GridBagLayout copies its current values on
			// each add, so only the fields changed between adds differ.
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.gridwidth = 1;
			c.gridheight = 5;
			c.fill = GridBagConstraints.BOTH;
			// The list fills column 0 over rows 0 to 4, and weight 1.0 lets it grow with the
			// window.
			this.add(listTeilnehmer, c);

			// Column 1 holds no component; the details view spans columns 2 to 4 over rows 0 to 3,
			// and the start panel below takes row 4 with the same width.
			c.gridx = 2;
			c.gridheight = 4;
			c.gridwidth = 3;
			this.add(detailsTeilnehmer, c);

			c.gridy = 4;
			c.gridheight = 1;
			this.add(detailsStart, c);
		}
		catch (Exception e) {
			logger.error("Error", e);
			e.printStackTrace();
		}
	}


	/**
	 *
	 * Erzeugt das "Start-Panel", das den Start-Button für den Wichtelprozess
	 * enthält.
	 *
	 * @return das Start-Panel
	 */
	protected JPanel createStartPanel() {

		JPanel panel = new JPanel();

		JButton start = new JButton("Wichteln!");
		start.setActionCommand(WichtelPanel.START_WICHTELN);
		start.addActionListener(this);
		panel.add(start, BorderLayout.EAST);

		return panel;
	}


	/**
	 *
	 * Erzeugt das "Teilnehmer/Listen-Panel".
	 *
	 * @return liefert BorderPanel mit der entsprechenden Darstellung als JList
	 * und verschiedenen Steuerknöpfen zurück
	 */
	protected BorderPanel createListPanel() {

		wichtelList = new JList();
		// The panel registers itself, so every selection change in the list reaches valueChanged.
		wichtelList.addListSelectionListener(this);

		BorderPanel listPanel = new BorderPanel("Teilnehmer (alias Wichtelopfer)");
		listPanel.add(new JScrollPane(wichtelList), BorderLayout.CENTER);

		JPanel panelButt = new JPanel();
		JButton clear = new JButton("Liste löschen");
		JButton load = new JButton("Liste laden");
		JButton save = new JButton("Liste speichern");

		clear.setActionCommand(WichtelPanel.CLEAR_LIST);
		clear.addActionListener(this);
		load.setActionCommand(WichtelPanel.LOAD_LIST);
		load.addActionListener(this);
		save.setActionCommand(WichtelPanel.SAVE_LIST);
		save.addActionListener(this);

		panelButt.add(clear);
		panelButt.add(load);
		panelButt.add(save);

		listPanel.add(panelButt, BorderLayout.SOUTH);

		return listPanel;
	}


	/**
	 * Getter für JList-Instanz der Wichtelliste.
	 *
	 * @return JList
	 */
	public JList getWichtelList() {
		return wichtelList;
	}


	/**
	 * Handler für geänderte Auswahl in der Wichtelliste.
	 *
	 * @param event
	 */
	public void valueChanged(ListSelectionEvent event) {

		if (event.getSource() == wichtelList) {
			WichtelOpfer wo = (WichtelOpfer)wichtelList.getSelectedValue();
			// Deselection yields null, which is skipped, so the detail view keeps its last entry;
			// the clear and load branches reset it explicitly.
			if (wo != null)
				operatePanel.setWichtelOpfer(wo);
		}
	}


	/**
	 * Überschriebene Methode aus ActionListener. Behandelt alle über die GUI
	 * getriggerten Aktionen.
	 *
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {

		String cmd = event.getActionCommand();

		if (cmd.equals(WichtelPanel.START_WICHTELN)) {
			if (JOptionPane.showConfirmDialog(rootFrame, "Wurde die Wichtelnachricht im Reiter \"Einstellungen\" angepasst/geändert?!",
				"Wichteln bestätigen", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

				// aktuelle Liste aus model erzeugen
				ArrayList<WichtelOpfer> list = new ArrayList<WichtelOpfer>();
				ListModel model = wichtelList.getModel();

				// At least three entries are required: with two, only the hint in the else branch
				// appears and no drawing happens.
				if (model.getSize() > 2) {
					try {
						// The displayed entries are copied in order into a new list that is handed
						// to WichtelMgr.
						for (int i = 0; i < model.getSize(); i++) {
							list.add((WichtelOpfer)model.getElementAt(i));
						}

						// wichteln
						HashMap<WichtelOpfer, WichtelOpfer> wichtelZuweisung = WichtelMgr.getWichtelMgr().wichteln(list);
						// null: no valid assignment was found; reported by the catch below
						if (wichtelZuweisung == null)
							throw new Exception("Keine gültige Zuweisung gefunden");
						// Nachrichten generieren
						StorageMgr.getStorageMgr().generateWichtelmessage(wichtelZuweisung, rootFrame);

						JOptionPane.showMessageDialog(rootFrame, "Die Textdateien mit den Namen der Wichtelteilnehmer\n " +
							"befinden sich jetzt im Verzeichnis aus dem der Wichtelmanager gestartet wurde.");
					}
					catch (Exception e) {
						// Any exception here, including the one thrown for a null result, ends in
						// the same generic error dialog with no further detail.
						logger.error("Error", e);
						e.printStackTrace();
						JOptionPane.showMessageDialog(rootFrame, "Irgendetwas ging beim Wichteln schief!");
					}
				}
				else
					JOptionPane.showMessageDialog(rootFrame, "Bei weniger als 3 Teilnehmern macht Wichteln nicht wirklich Sinn :)");
			}
		}
		else if (cmd.equals(WichtelPanel.CLEAR_LIST)) {
			if (JOptionPane.showConfirmDialog(rootFrame, "Soll wirklich die gesamte Wichtelliste gelöscht werden?!",
				"Löschen bestätigen", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				// A fresh empty model replaces the old one, and the static participant list is
				// emptied too, so both stay in step.
				wichtelList.setModel(new DefaultListModel());
				WichtelStarter.teilnehmer.clear();
				// Needed because valueChanged ignores a null selection, so the detail view would
				// otherwise still show a removed entry.
				operatePanel.setWichtelOpfer(null);
			}
		}
		else if(cmd.equals(WichtelPanel.LOAD_LIST)) {
			if (JOptionPane.showConfirmDialog(rootFrame, "Soll wirklich eine neue Wichtelliste geladen werden?!\n(Die gerade angezeigte wird gelöscht!)",
				"Laden bestätigen", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

				// Browsing starts in the working directory.
				JFileChooser fc = new JFileChooser(".");
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				int ret = fc.showOpenDialog(rootFrame);

				if (ret == JFileChooser.APPROVE_OPTION) {
					try {
						ArrayList<WichtelOpfer> list = StorageMgr.getStorageMgr().loadWichtelList(fc.getSelectedFile());

						// Darstellung entsprechend aktualisieren
						if (list != null) {
							// Reached only for a non-null result; on null the current list, model
							// and details stay as they were and no message appears.
							DefaultListModel model = new DefaultListModel();
							Iterator<WichtelOpfer> i = list.iterator();

							while (i.hasNext())
								model.addElement(i.next());

							// The details are reset first, since replacing the model drops the
							// selection and valueChanged ignores the resulting null.
							operatePanel.setWichtelOpfer(null);
							wichtelList.setModel(model);
							// A new ArrayList copy becomes the shared participant list, so later
							// changes to the loaded list object do not reach it.
							WichtelStarter.teilnehmer = new ArrayList<WichtelOpfer>(list);
						}
					}
					catch (Exception e) {
						logger.error("Error", e);
						e.printStackTrace();

						JOptionPane.showMessageDialog(rootFrame, "Offensichtlich trat ein Fehler beim Laden der Liste auf!");
					}
				}
			}
		}
		else if(cmd.equals(WichtelPanel.SAVE_LIST)) {

			// Only the displayed model is checked; the static participant list plays no part in
			// saving.
			if (wichtelList.getModel().getSize() < 1)
				JOptionPane.showMessageDialog(rootFrame, "Die Liste ist leer, es gibt nichts zu speichern!");
			else {
				JFileChooser fc = new JFileChooser(".");
				fc.setDialogType(JFileChooser.SAVE_DIALOG);
				int ret = fc.showSaveDialog(rootFrame);

				if (ret == JFileChooser.APPROVE_OPTION) {
					// A result below 1 from storeWichtelList is reported as a probable failure; a
					// successful save shows no confirmation.
					StorageMgr sM = StorageMgr.getStorageMgr();
					File f = fc.getSelectedFile();
					ArrayList<WichtelOpfer> list = new ArrayList<WichtelOpfer>();

					// The entries are read from the model, so the file receives them in display
					// order.
					ListModel model = wichtelList.getModel();

					for (int i = 0; i < model.getSize(); i++) {
						list.add((WichtelOpfer)model.getElementAt(i));
					}

					// speichere Liste
					if (sM.storeWichtelList(list, f) < 1)
						JOptionPane.showMessageDialog(rootFrame, "Die Speicherung der Liste ist wahrscheinlich fehlgeschlagen!");
				}
			}
		}
	}
}
