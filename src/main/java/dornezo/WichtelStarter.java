/*
 * Entry point of the desktop program. It attaches an HTML log file to the named log4j logger,
 * creates the pairing manager instance and an empty participant list, and shows a window holding a
 * BasicPanel. Closing the window ends the JVM.
 */
package dornezo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Logger;

import dornezo.gui.BasicPanel;

public class WichtelStarter {

	/**
	 * A static field that stays null until main creates the list.
	 */
	public static ArrayList teilnehmer = null;
	
	static Logger logger = Logger.getLogger("wichteln2logger");
	
	public static void main(String[] args) {
		try{
			// Configure Logger
			try{
			  // The false argument makes the log file be overwritten at each start instead of
			  // appended to. If it fails, the error is reported and startup continues without the
			  // file appender.
			  logger.addAppender(new FileAppender(new HTMLLayout(),
					                               "Wichtelmanager2004Log.html",
					                               false));
			}catch( Exception e ){
			   System.err.println("Wichtemanager: Unable to create Logfile!");
			   e.printStackTrace();
			}
			
			logger.info("Wichtelmanager 2004 started");
			logger.info("Version 0.7, 2004-12-08 (Beta-Release!)");
			
			//Init WichtelMgr..
			WichtelMgr.getWichtelMgr();
			teilnehmer = new ArrayList();
		   
		    final JFrame frame = new JFrame("WichtelManager 2004 - www.gifts.example (c) Jan Muster");

		    BasicPanel pan = new BasicPanel(frame);
		   
		    frame.getContentPane().add(pan);
		    frame.pack();
		    frame.setVisible(true);
		    logger.info("JFrame intialized");
	        
		    // Without this listener, the frame's default close operation would only hide the
		    // window and leave the process running.
		    frame.addWindowListener(
		        new WindowAdapter(){
		        	public void windowClosing(WindowEvent e){
		        		System.exit(0);
		        	}
		        }  
		    );
			
		}catch( Exception e ){
		  // Only failures thrown while the window is being built reach this handler.
		  logger.error("Wichtelmanager terminated with exception!",e);
			e.printStackTrace();
		}
	}//EOF METHOD MAIN
}//EOF CLASS WICHTELSTARTER
