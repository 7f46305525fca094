/*
 * Builds a Swing settings panel where the user chooses file-only or file-plus-mail output, text or
 * HTML format, the mail settings, and the header and footer text of the message. Every choice and
 * edit is pushed straight into the shared StorageMgr singleton. Radio buttons and buttons reach it
 * through actionPerformed, keyed by action command, and the three mail fields reach it through the
 * DocumentListener callbacks and updateMailConfig. The constructor must run initVisual before it
 * reads the text areas, because those fields are only created there. A test button sends one
 * plain-text mail through DistributionMgr with the settings as typed.
 */
package dornezo.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import dornezo.DistributionMgr;
import dornezo.StorageMgr;
import dornezo.gui.util.BorderPanel;
import dornezo.util.WichtelConstants;

/**
 * JPanel zur Konfiguration von Ausgabe, Emailversand und Wichteltext
 *
 */
public class OptionPanel extends JPanel implements ActionListener, DocumentListener {

	/**
	 * Failures caught in the constructor and initVisual are logged under this named logger;
	 * test-mail failures are only printed, not logged.
	 */
	static Logger logger = Logger.getLogger("wichteln2logger");


	/**
	 * These constants are both action commands and the values stored in StorageMgr: the two format
	 * constants go to setOutputFormat, the two target constants go to setOutputTo, and TEST_MAIL
	 * only selects the test-mail branch.
	 */
	public static final String OUTPUT_HTML = "HtmlOutput";
	public static final String OUTPUT_TEXT = "TextOutput";
	public static final String OUTPUT_TO_FILE = "OutputToFile";
	public static final String OUTPUT_TO_MAIL = "OutputToMail";
	public static final String TEST_MAIL = "TestMail";


	/**
	 * Parent for every dialog shown during the test-mail branch.
	 */
	protected JFrame rootFrame;

	/**
	 * Header and footer are editable, while exampleArea is a read-only preview that changes only
	 * when the Update button is pressed, not while typing.
	 */
	JTextArea headerArea;
	JTextArea footerArea;
	JTextArea exampleArea;
	/**
	 * These labels and fields are kept as fields so that actionPerformed can switch all ten mail
	 * components on or off together.
	 */
	JLabel senderMailLabel,smtpServerLabel,mailSubjectLabel;
	JLabel mailExampleLabel,smtpServerExampleLabel,mailSubjectExampleLabel;

	JTextField senderMail,smtpServer,mailSubject;
	JButton testMailButton;


	/**
	 * Any exception while building is logged and printed but not rethrown, so the caller may get a
	 * panel that is only partly filled.
	 */
	public OptionPanel(JFrame rootFrame) {
		try {
			this.rootFrame=rootFrame;

			this.setLayout(new GridBagLayout());
			this.setBackground(WichtelConstants.BACKGROUNDCOLOR);

			initVisual();

			//Synchronisiere initiale Weihnachtsmailtexte
			String headerText=headerArea.getText();
			String footerText=footerArea.getText();
			// Storing the default texts now means StorageMgr holds a header and footer even if the
			// user never presses Update.
			StorageMgr mgr=StorageMgr.getStorageMgr();
			mgr.setHeader(headerText);
			mgr.setFooter(footerText);


		} catch (Exception e) {
			logger.error("Error", e);
			e.printStackTrace();
		}
	}



	/**
	 * Places four sub-panels: output target at column 0 and format at column 1 in row 0, mail
	 * settings in row 1, and message text in row 2. The last two span four columns. The create
	 * methods run first because two of them assign fields that later code reads.
	 */
	protected void initVisual() {
		try {

			JPanel resultOutputPanel = createResultOutputPanel();
			JPanel resultFormatPanel = createResultFormatPanel();
			JPanel emailOptionsPanel = createEmailOptionsPanel();
			JPanel wichtelTextPanel = createWichtelTextPanel();


			// One constraints object is reused for every add, so each block resets every field it
			// relies on rather than inheriting the previous values.
			GridBagConstraints c=new GridBagConstraints();
			//Ausgabeoptionen
			c.gridx=0;
			c.gridy=0;
			c.weightx=1.0;
			c.weighty=0.0;
			c.gridheight=1;
			c.gridwidth=1;
			c.fill=GridBagConstraints.HORIZONTAL;
			this.add(resultOutputPanel,c);

			//Ausgabeformat
			c.gridx=1;
			c.gridy=0;
			c.weightx=1.0;
			c.weighty=0.0;
			c.gridheight=1;
			c.gridwidth=1;
			c.fill=GridBagConstraints.HORIZONTAL;
			this.add(resultFormatPanel,c);

			//Emailausgabe konfigurieren
			c.gridx=0;
			c.gridy=1;
			c.weightx=1.0;
			c.weighty=0.0;
			c.gridheight=1;
			c.gridwidth=4;
			c.fill=GridBagConstraints.HORIZONTAL;
			this.add(emailOptionsPanel,c);

			//Wichteltext
			c.gridx=0;
			c.gridy=2;
			c.weightx=1.0;
			// Only the message-text panel gets vertical weight, so all extra height goes to it.
			c.weighty=1.0;
			c.gridheight=3;
			c.gridwidth=4;
			c.fill=GridBagConstraints.BOTH;
			this.add(wichtelTextPanel,c);

		} catch (Exception e) {
			logger.error("Error", e);
			e.printStackTrace();
		}
	}




	/**
	 * Erzeuge Panel zum Ausw&auml;hlen der Ausgabeart (Datei oder Email)
	 *
	 * @return JPanel
	 */
	protected JPanel createResultOutputPanel(){
		// toFile is preselected to match the disabled mail fields. setSelected fires no
		// ActionEvent, so StorageMgr receives an output target only when the user clicks one of
		// these buttons.
		JRadioButton toFile=new JRadioButton("Wichtelergebnisse in Dateien schreiben");
		JRadioButton toMail=new JRadioButton("Wichtelergebnisse in Dateien schreiben und per Email versenden");
		toMail.setActionCommand(OptionPanel.OUTPUT_TO_MAIL);
		toMail.addActionListener(this);
		toFile.setSelected(true);
		toFile.setActionCommand(OptionPanel.OUTPUT_TO_FILE);
		toFile.addActionListener(this);

		// The group makes the two choices exclusive, and each click still sends its own command to
		// actionPerformed.
		ButtonGroup grp=new ButtonGroup();
		grp.add(toFile);
		grp.add(toMail);

		BorderPanel panel=new BorderPanel("Wichtelergebnisse - Ausgabe",new GridBagLayout());

		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.weightx=1.0;
		c.weighty=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		panel.add(toFile,c);

		c.gridy=1;
		panel.add(toMail,c);
		return panel;
	}


	/**
	 * Erzeuge Panel zum Ausw&auml;hlen der Email-Konfiguration
	 *
	 * @return JPanel
	 */
	protected JPanel createEmailOptionsPanel(){
		// These components are assigned to fields because actionPerformed and updateMailConfig
		// read them later, so this method must run before any of those events arrive.
		senderMailLabel=new JLabel("Absender Emailadresse:");
		smtpServerLabel=new JLabel("SMTP Server f\u00fcr Versand:");
		mailSubjectLabel= new JLabel("Betreff der Wichtel-Email:");
		mailExampleLabel=new JLabel("z.B. wichtel@beispiel.example  ");
		smtpServerExampleLabel=new JLabel("z.B. post.strato.de");
		mailSubjectExampleLabel=new JLabel("z.B. Wichtelmail 2004f\u00fcr: ");
		senderMail=new JTextField();
		smtpServer=new JTextField();
		mailSubject=new JTextField();
		testMailButton=new JButton("Testmail versenden");
		testMailButton.setActionCommand(OptionPanel.TEST_MAIL);
		testMailButton.addActionListener(this);

		// Every inserted or removed character in any of the three fields resends all three values
		// to StorageMgr.
		senderMail.getDocument().addDocumentListener(this);
		smtpServer.getDocument().addDocumentListener(this);
		mailSubject.getDocument().addDocumentListener(this);



		// All start disabled because file output is preselected; actionPerformed toggles exactly
		// this same set of ten components.
		senderMailLabel.setEnabled(false);
		smtpServerLabel.setEnabled(false);
		mailSubjectLabel.setEnabled(false);
		mailExampleLabel.setEnabled(false);
		smtpServerExampleLabel.setEnabled(false);
		mailSubjectExampleLabel.setEnabled(false);
		senderMail.setEnabled(false);
		smtpServer.setEnabled(false);
		mailSubject.setEnabled(false);
		testMailButton.setEnabled(false);


		BorderPanel panel=new BorderPanel("Konfiguration Emailversand (BETA!)",new GridBagLayout());

		// Grid of three columns: labels in column 0 with the test button in row 3, text fields in
		// column 1 taking the extra width, and example hints in column 2.
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		panel.add(senderMailLabel,c);
		c.gridy=1;
		panel.add(smtpServerLabel,c);
		c.gridy=2;
		panel.add(mailSubjectLabel,c);
		c.gridy=3;

		panel.add(testMailButton,c);


		c.gridy=0;
		c.gridx=1;
		c.weightx=1.0;
		c.insets=new Insets(0,5,0,5);
		panel.add(senderMail,c);
		c.gridy=1;
		panel.add(smtpServer,c);
		c.gridy=2;
		panel.add(mailSubject,c);


		c.gridy=0;
		c.gridx=2;
		c.weightx=0.0;
		// Insets are reset because the reused constraints still carry the field padding from the
		// previous column.
		c.insets=new Insets(0,0,0,0);
		panel.add(mailExampleLabel,c);
		c.gridy=1;
		panel.add(smtpServerExampleLabel,c);
		c.gridy=2;
		panel.add(mailSubjectExampleLabel,c);


		return panel;
	}


	/**
	 * Erzeuge Panel zum Ausw&auml;hlen des Ausgabeformats
	 *
	 * @return JPanel
	 */
	protected JPanel createResultFormatPanel(){
		JRadioButton textFormat=new JRadioButton("Nur Text");
		JRadioButton htmlFormat=new JRadioButton("HTML");
		// HTML is disabled, so the user can only pick text. As with the output panel, the
		// preselected text button sends no command until it is clicked.
		htmlFormat.setEnabled(false);
		htmlFormat.setActionCommand(OptionPanel.OUTPUT_HTML);
		htmlFormat.addActionListener(this);
		textFormat.setSelected(true);
		textFormat.setActionCommand(OptionPanel.OUTPUT_TEXT);
		textFormat.addActionListener(this);

		ButtonGroup grp=new ButtonGroup();
		grp.add(textFormat);
		grp.add(htmlFormat);

		BorderPanel panel=new BorderPanel("Wichtelergebnisse - Format",new GridBagLayout());

		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.weightx=1.0;
		c.weighty=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		panel.add(textFormat,c);

		c.gridy=1;
		panel.add(htmlFormat,c);
		return panel;
	}



	/**
	 * Builds the editable header and footer areas next to a read-only preview. The preview is
	 * filled from the defaults so it matches the constructor's initial sync.
	 */
	protected JPanel createWichtelTextPanel(){
		BorderPanel panel=new BorderPanel("Wichtelnachricht",new GridBagLayout());
		JButton updateButton=new JButton("Update >");



		JLabel headerLabel=new JLabel("Einleitung:");
		JLabel footerLabel=new JLabel("Schluss:");
		JLabel exampleLabel=new JLabel("Beispiel:");
		headerArea=new JTextArea();
		footerArea=new JTextArea();
		exampleArea=new JTextArea();
		// This command is a literal, not a constant, and must match the string compared in
		// actionPerformed.
		updateButton.setActionCommand("UpdateText");
		updateButton.addActionListener(this);
		headerArea.setText(getDefaultHeaderString());
		footerArea.setText(getDefaultFooter());
		exampleArea.setText(getDefaultExampleText());
		exampleArea.setEditable(false);

		JScrollPane headerSp=new JScrollPane(headerArea);
		JScrollPane footerSp=new JScrollPane(footerArea);
		JScrollPane exampleSp=new JScrollPane(exampleArea);
		headerSp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		headerSp.setPreferredSize(new Dimension(300,150));
		footerSp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		footerSp.setPreferredSize(new Dimension(300,150));
		exampleSp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		exampleSp.setPreferredSize(new Dimension(300,300));


		// Layout: labels in column 0 at rows 0 and 2, header and footer panes in column 1 each
		// spanning two rows, example label and Update button in column 2, and the preview in
		// column 3 spanning four rows.
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(5,5,5,5);
		c.gridx=0;
		c.gridy=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.NONE;
		panel.add(headerLabel,c);

		c.gridy=2;
		panel.add(footerLabel,c);

		c.gridx=1;
		c.gridy=0;
		c.weightx=1.0;
		c.weighty=1.0;
		c.gridheight=2;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		panel.add(headerSp,c);


		c.gridy=2;
		panel.add(footerSp,c);

		c.gridx=2;
		c.gridy=0;
		c.weightx=0.0;
		c.weighty=0.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.NONE;
		panel.add(exampleLabel,c);

		c.gridy=1;
		panel.add(updateButton,c);


		c.gridx=3;
		c.gridy=0;
		c.gridheight=4;
		c.weightx=1.0;
		c.weighty=1.0;
		c.fill=GridBagConstraints.BOTH;
		panel.add(exampleSp,c);

		return panel;
	}

	/**
	 * Ends with a blank line so the recipient line inserted by getExampleText starts after a gap.
	 */
	protected String getDefaultHeaderString(){
		StringBuffer text=new StringBuffer();
		text.append("Du bist gl\u00fcckliche(r) Teilnehmer(in) des Wichtelns 2002.\n");
		text.append("Somit ist es Deine Aufgabe, die folgende Person zu beschenken:\n\n");
		return text.toString();
	}

	/**
	 * Default closing text; it is only the initial content of footerArea and can be replaced by
	 * the user.
	 */
	protected String getDefaultFooter(){
		StringBuffer text=new StringBuffer();
		text.append("Gewichtelt wird am:\t23.12.2002\n");
		text.append("Der Veranstaltungsort wird Dir noch von Max Beispiel mitgeteilt!\n\n");
		text.append("Bitte beachte noch folgende Punkte:\n");
		text.append(" - \"Geschenke sollen dem Schenkenden und NICHT UNBEDINGT dem Beschenkten Spass machen!\"\n");
		text.append("   (Originalzitat Oberlehrerin K.L.)\n");
		text.append(" - Die Ziehung wurde vollautomatisch und absolut gerecht von einem Computer unter \n");
		text.append("   Kontrolle des WichtelManagers 2002 (mir) vorgenommen!\n");
		text.append(" - Solltest Du feststellen, dass ein Fehler aufgetreten ist (z.B. Du bist Dein eigenes\n");
		text.append("   Wichtelopfer) wende Dich bitte SOFORT an meinen Sch\u00f6pfer Max - Danke!\n");
		text.append(" - Die unten stehenden \"Paarungen\" wurden vor dem Wichteln ausgeschlossen:\n\n");
		text.append("Bei Problemen erreichst Du\nMax unter Tel.: 01xx-xxxxxxx\noder per Email: <kontakt@wichtel.example>\n");
		return text.toString();
	}

	/**
	 * Greeting with the name placeholder, followed by a blank line.
	 */
	protected String getDefaultInitialText(){
		StringBuffer text=new StringBuffer("Hallo ");
		text.append("*Wichtelname*").append(",\n\n");
		return text.toString();
	}




	/**
	 * Preview built from the same defaults that fill the header and footer areas.
	 */
	protected String getDefaultExampleText(){
		return getExampleText(getDefaultHeaderString(),getDefaultFooter());
	}


	/**
	 * Concatenates greeting, header, a tab-indented recipient placeholder with two newlines, then
	 * footer. For example, header "A\n" and footer "B" give "Hallo
	 * *Wichtelname*,\n\nA\n\t*Wichtelopfer*\n\nB".
	 */
	protected String getExampleText(String header,String footer){
		StringBuffer text=new StringBuffer();
		text.append(getDefaultInitialText());
		text.append(header);
		text.append("\t").append("*Wichtelopfer*").append("\n\n");
		text.append(footer);
		return text.toString();
	}


	/**
	 * Dispatches on the action command; a command matching no branch does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String task=e.getActionCommand();
		StorageMgr mgr=StorageMgr.getStorageMgr();

		// Only this branch copies the areas into the preview and StorageMgr, so edits stay local
		// until Update is pressed.
		if (task.equals("UpdateText")){
			String headerText=headerArea.getText();
			String footerText=footerArea.getText();
			exampleArea.setText(getExampleText(headerText,footerText));
			mgr.setHeader(headerText);
			mgr.setFooter(footerText);
		}else if (task.equals(OptionPanel.OUTPUT_TEXT)){
			mgr.setOutputFormat(OptionPanel.OUTPUT_TEXT);
		}else if (task.equals(OptionPanel.OUTPUT_HTML)){
			mgr.setOutputFormat(OptionPanel.OUTPUT_HTML);
		}else if (task.equals(OUTPUT_TO_FILE)){
			// Disabling keeps whatever was typed in the fields, and StorageMgr still holds those
			// mail values.
			mgr.setOutputTo(OUTPUT_TO_FILE);
			senderMailLabel.setEnabled(false);
			smtpServerLabel.setEnabled(false);
			mailSubjectLabel.setEnabled(false);
			mailExampleLabel.setEnabled(false);
			smtpServerExampleLabel.setEnabled(false);
			mailSubjectExampleLabel.setEnabled(false);
			senderMail.setEnabled(false);
			smtpServer.setEnabled(false);
			mailSubject.setEnabled(false);
			testMailButton.setEnabled(false);
		}else if (task.equals(OUTPUT_TO_MAIL)){
			mgr.setOutputTo(OUTPUT_TO_MAIL);
			senderMailLabel.setEnabled(true);
			smtpServerLabel.setEnabled(true);
			mailSubjectLabel.setEnabled(true);
			mailExampleLabel.setEnabled(true);
			smtpServerExampleLabel.setEnabled(true);
			mailSubjectExampleLabel.setEnabled(true);
			senderMail.setEnabled(true);
			smtpServer.setEnabled(true);
			mailSubject.setEnabled(true);
			testMailButton.setEnabled(true);
		}else if (task.equals(TEST_MAIL)){
			// The settings dialog is modal, so sending starts only after it is dismissed. The
			// sender address is passed twice and is shown as the recipient as well.
			DistributionMgr distMgr=DistributionMgr.getDistributionMgr();
			JOptionPane.showMessageDialog(rootFrame,"Verwende Maileinstellungen:\n-SMTP-Server: "+smtpServer.getText()+"\n-Sender: "+senderMail.getText()+"\n-Betreff: "+mailSubject.getText()+"\n-Empf\u00e4nger: "+senderMail.getText());
			try{
				distMgr.sendPlaintextMail(smtpServer.getText(),senderMail.getText(),senderMail.getText(),"Wichtelmanager 2004 - TEST - "+mailSubject.getText(),"Sollten Sie diese Email erhalten haben, scheint eine Mailversendung vom Wichtelmanager 2004 m\u00f6glich zu sein!\nViel Spass beim Wichteln!");
				// Reached only if sendPlaintextMail returned without throwing; any exception goes
				// to the error dialog with its message instead.
				JOptionPane.showMessageDialog(rootFrame,"Die Testmail wurde versendet.\nBitte \u00fcberpr\u00fcfen Sie Ihre Mailbox!");
			}catch(Exception ex){
				JOptionPane.showMessageDialog(rootFrame,"Konnte Wichtelmail an \n\t"+senderMail.getText()+"\nnicht senden!\n\u00dcberpr\u00fcfen Sie Ihre Mail-Einstellungen\nFehlermeldung: "+ex.getMessage() ,"Fehler!",JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}

	}


	/**
	 * All three document callbacks do the same thing, so any change to a field's document stores
	 * the full mail configuration.
	 */
	public void insertUpdate(DocumentEvent e) {
		updateMailConfig();
	}
	public void removeUpdate(DocumentEvent e) {
		updateMailConfig();
	}
	public void changedUpdate(DocumentEvent e) {
		updateMailConfig();
	}


	/**
	 * Reads all three fields fresh on each call and passes them in the order sender, server,
	 * subject.
	 */
	protected void updateMailConfig(){
		StorageMgr mgr=StorageMgr.getStorageMgr();
		mgr.updateMailConfig(senderMail.getText(),smtpServer.getText(),mailSubject.getText());
	}



}
