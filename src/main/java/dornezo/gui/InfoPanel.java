/*
 * Fills an information tab with a read-only, scrollable text pane holding fixed program notes,
 * wrapped in a BorderPanel that sits in the centre of this panel. The constructor sets layout and
 * background before initVisual adds the content; any exception is logged and printed, so a failure
 * leaves the tab empty.
 */
package dornezo.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

import dornezo.gui.util.BorderPanel;
import dornezo.util.WichtelConstants;

/**
 * INformation ueber das Programm
 *
 */
public class InfoPanel extends JPanel {
	static Logger logger = Logger.getLogger("wichteln2logger");
	protected JFrame rootFrame;

	public InfoPanel(JFrame rootFrame) {
		try{
		    this.rootFrame = rootFrame;
			this.setLayout(new BorderLayout());
			this.setBackground(WichtelConstants.BACKGROUNDCOLOR);
			
			initVisual();
		}catch(Exception e){
			logger.error("Error in constructor", e);
			e.printStackTrace();
		}
	}
	
	protected void initVisual(){
		try{
			BorderPanel info = new BorderPanel("Information", new BorderLayout());
			JTextPane pane = new JTextPane();
			
			// The notes are joined into one string; each \n starts a new line in the pane and \t
			// indents the warning about testing the mail feature.
			StringBuffer text = new StringBuffer("WichtelManager 2004");
			text.append("\n(c) Max Beispiel, Musterweg 1, 12345 Musterstadt, Germany");
			text.append("\n\nVersion 0.7, 2004-12-08 (Beta-Release!)");
			text.append("\n\nBitte beachten Sie, dass die Email-Funktionaliät des Wichtelmanagers bisher kaum getestet ist");
			text.append("\nund insbesondere fehlerhafte Eingaben kaum geprüft werden. Auch bei aktivierter Mail-Option werden");
			text.append("\njedoch die normalen Dateien mit der Wichtelinformation erzeugt.");
			text.append("\n\n\tWICHTIG. TESTEN SIE DIE MAILFUNKTION -VOR VERWENDUNG- MIT IHREN EIGENEN EMAILADRESSEN!");
			text.append("\n\nMailserver, die eine Authentifizierung mit Passwort oder eine verschlüsselte Verbindung erfordern werden bisher nicht unterstützt!");
			text.append("\n\nFor more Information please visit: http://www.gift-exchange.example");
			text.append("\nPlease note, this software comes to you under the Wichtel-Ware-Licence");
			text.append("\n(see www.gift-exchange.example for details)!");
			
			
			// Editing is disabled so the user can read and select the notes but not change them.
			pane.setEditable(false);
			pane.setText(text.toString());
			// The scroll pane lets the text be scrolled when it is taller than the tab.
			info.add(new JScrollPane(pane), BorderLayout.CENTER);
			
			this.add(info, BorderLayout.CENTER);
		}catch(Exception e){
			logger.error("Error in initVisual()", e);
			e.printStackTrace();
		}
	}
	


}
