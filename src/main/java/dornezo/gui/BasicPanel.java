/*
 * Builds the program's top-level content: a header label with a classpath image at the top and a
 * tabbed pane in the centre, holding three sub-panels that each receive the same root frame.
 * Errors while building are logged and printed instead of thrown, so a failure leaves the panel
 * partly built.
 */
package dornezo.gui;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

import dornezo.util.WichtelConstants;

/**
 * Diese Klasse bindet die verschiedenen Teil-Panels ein und ist
 * damit eine der obersten Ebenen.
 */
public class BasicPanel extends JPanel {
	static Logger logger = Logger.getLogger("wichteln2logger");
	JList wichtelList;
	JFrame rootFrame;


	public BasicPanel(JFrame rootFrame) {
	    super();
	    
		try{
		    this.setLayout(new BorderLayout());
		    this.setBackground(WichtelConstants.BACKGROUNDCOLOR);
		    this.rootFrame = rootFrame;
		    
		    // rootFrame must be assigned first, because initVisual passes it on to every tab
		    // panel.
		    initVisual();
		}catch(Exception e){
			logger.error("Unable to create BasicPanel", e);
			e.printStackTrace();
		}
	}
	
	protected void initVisual(){
		try{
			//Header bauen
			URL url = getClass().getResource("/ELFGIFT3_2_4.gif");
			// If the image resource is not found, url is null and this constructor throws, so
			// neither the header nor the tabs get added.
			ImageIcon headerIcon = new ImageIcon(url);
			JLabel header = new JLabel("WichtelManager 2004 (www.gift-exchange.example)", headerIcon, JLabel.LEFT);
			this.add(header, BorderLayout.NORTH);

			
			
			JTabbedPane tabPane = new JTabbedPane();
			tabPane.setBackground(WichtelConstants.BACKGROUNDCOLOR);
			tabPane.add("Wichteln", new WichtelPanel(rootFrame));
			tabPane.add("Einstellungen", new OptionPanel(rootFrame));
			tabPane.add("Information", new InfoPanel(rootFrame));
			
			this.add(tabPane, BorderLayout.CENTER);
		}catch(Exception e){
			logger.error("Error in initVisual()", e);
			e.printStackTrace();
		}
	}

}
