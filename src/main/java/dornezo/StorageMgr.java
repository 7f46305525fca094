/*
 * Holds the shared output and mail settings and does the file and mail work around a finished
 * assignment. The participant list is saved and loaded with Java serialization; loading is limited
 * by a class allowlist and is followed by rebuilding each exclusion set. generateWichtelmessage
 * takes the giver-to-recipient map and builds one text per giver. It writes each text to a file
 * through storeWichtelmessage and, when outputTo is "OutputToMail", also mails it through
 * sendWichtelmessage and DistributionMgr. The setters and updateMailConfig change the fields those
 * steps read, so changes apply to the next generation run.
 */
package dornezo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class StorageMgr{

        // error codes
	public static final int ERROR_CANNOT_WRITE = -2;
	public static final int ERROR_CANNOT_READ  = -3;
	/**
	 * The codes are negative, so the result >= 0 checks in the store and load methods skip the
	 * file access once a directory is found.
	 */
	public static final int ERROR_IS_DIR       = -4;
	
	/**
	 * Created by the first getStorageMgr call. The implicit constructor is public, so other
	 * instances can still be made, and each keeps its own settings.
	 */
	protected static StorageMgr sm = null;
        
        /**
         * header goes before the recipient's name and footer after it, in every message.
         */
        protected String header = " Du beschenkst :";
        protected String footer = " Viel Spass beim Wichteln!"; 
        protected String outputFormat = "TextOutput";
        /**
         * Only the exact value "OutputToMail" turns on the settings dialog and mailing; any other
         * value writes files only.
         */
        protected String outputTo = "OutputToFile";   //(default oder OutputToMail)
        
        protected String senderMail = "unknown@unglaublichediomain.vz";
        protected String smtpServer = "pop.unglaublichedomain.vz";
        protected String mailSubject = "Wichteln!";

	public static StorageMgr getStorageMgr(){
            try{
                if( sm == null )
                    sm = new StorageMgr();
            } catch (Exception e ){
                e.printStackTrace();
            }
            return sm;
        }
	
	/**
	 * Serializes the list into the given file, replacing its content.
	 * Returns 1 on success, ERROR_IS_DIR if the file is a directory
	 * and 0 if writing failed.
	 */
	public int storeWichtelList( List l, File f )
	{
	    int result = 0;
	    try{
	    	if( f.isDirectory() )
	    	    result = ERROR_IS_DIR;
	    	// A directory leaves result at ERROR_IS_DIR, so the file is never opened for writing.
	    	if( result >= 0 ){
			// The file is closed also when writeObject throws.
			try( FileOutputStream     fout = new FileOutputStream( f ) ){
				ObjectOutputStream   oos  = new ObjectOutputStream( fout );
				// The list and everything reachable from it, including each participant's
				// exclusion set, is written as one object graph.
				oos.writeObject( l );
				oos.flush();
				oos.close();
				result = 1;
			}
		}
	    } catch (Exception e ) {
		// A failure to open or write the file is printed and leaves result at 0.
		e.printStackTrace();
	    }
	    return result;
	}
	/**
	 * Returns null for a directory; any failure while opening, reading, filtering or casting is
	 * thrown to the caller.
	 */
	public ArrayList loadWichtelList( File f ) throws Exception
	{
	    ArrayList result = null;
	    int status = 1;
    	    if( f.isDirectory() )
    	        status = ERROR_IS_DIR;
	    if( status >= 0 ){
            // The file is closed also when the read, the filter or the cast fails.
            try( FileInputStream     fin = new FileInputStream( f ) ){
                ObjectInputStream   ois  = new ObjectInputStream( fin );
                // The filter must be set before readObject. The trailing !* rejects every class
                // not listed, and a rejected class makes the read fail with an
                // InvalidClassException.
                ois.setObjectInputFilter( ObjectInputFilter.Config.createFilter(
                        "java.util.ArrayList;java.util.HashSet;java.util.Map$Entry;java.lang.Object;"
                        + "dornezo.WichtelOpfer;java.lang.String;!*" ) );
                // The top-level object must be an ArrayList, or the cast throws.
                result = (ArrayList)ois.readObject();
                ois.close();
                status = 1;
            }
            // Mutual exclusions form a cycle, and a set read inside it holds a participant whose
            // names were not read yet. Each set is rebuilt so it uses their final hash codes.
            for( int i = 0; i < result.size(); i++ ){
                // Every element must be a WichtelOpfer, or the cast throws.
                WichtelOpfer wo = (WichtelOpfer)result.get(i);
                wo.ausgeschlosseneOpfer = new HashSet( wo.ausgeschlosseneOpfer );
            }
        }

	    return result;
	}
	

	/**
	 * Keys are givers and values their recipients, as built by wichteln. The exclusion text is
	 * built once and shared by every message. A failed mail shows an error dialog and the loop
	 * goes on with the next giver. Any other failure, including a null map, ends the run and is
	 * only printed.
	 */
	public void generateWichtelmessage(HashMap wichtelList, JFrame frame){
		try{
			//Sammle die ausgeschloseenen Paarungen
			Iterator iter = wichtelList.keySet().iterator();
			StringBuffer ausgeschlosseneOpfer = new StringBuffer();
			
			while(iter.hasNext()){
				WichtelOpfer nextOpfer = (WichtelOpfer)iter.next();
				HashSet ausschluesse = nextOpfer.getAusgeschlosseneOpfer();
				if(! ausschluesse.isEmpty() ){
					Iterator ausschlussIter = ausschluesse.iterator();
					while(ausschlussIter.hasNext()){
						WichtelOpfer targetOpfer = (WichtelOpfer)ausschlussIter.next();
						// A giver "X Y" who excludes "Z W" adds the line "\t* X Y beschenkt nicht
						// Z W"; the names come from WichtelOpfer.toString.
						ausgeschlosseneOpfer.append("\t* ").append(nextOpfer).append(" beschenkt nicht ").append(targetOpfer).append("\n");
					}
				}
			}
			
			// A fresh iterator is needed because the first pass used up the previous one.
			iter = wichtelList.keySet().iterator();
			if( outputTo.equals("OutputToMail") ){
			      // Shown once, before any mail is sent, and it blocks until the user closes it.
			      JOptionPane.showMessageDialog(frame, 
			      		                        new StringBuffer()
			      		                            .append("Verwende Maileinstellungen:")
			      		                            .append("\n-SMTP-Server: ")
			                                        .append( smtpServer )  
					                                .append("\n-Sender: ")
			                                        .append( senderMail ) 
			                                        .append("\n-Betreff: ")
			                                        .append( mailSubject )
			                                        .append(" *Name*").toString());
			}

			
		    while(iter.hasNext()){
		        WichtelOpfer currentOpfer = (WichtelOpfer)iter.next();
		        // A key without a value gives null, which StringBuffer.append writes as the text
		        // "null".
		        WichtelOpfer beschenkt = (WichtelOpfer)wichtelList.get(currentOpfer);
		        StringBuffer wichtelMessage = new StringBuffer();

				wichtelMessage.append("Hallo ")
                .append(currentOpfer)
                .append(",\n\n")
                .append(header)
                .append("\t")        
		        .append(beschenkt)
		        .append("\n\n")
		        .append(footer)
		        .append("\n\nDie folgenden Paarungen wurden ausgeschlossen:\n")
		        .append(ausgeschlosseneOpfer.toString())
		        .append("\n\nDieses Wichtelfile wurde mit dem WichtelManager 2004 erstellt")
		        .append("\nDetails zum Brauch des Wichtelns, Geschenktipps und Infos zum WichtelManager")
		        .append("\ngibt es unter http://www.gifts.example (c) 2002-2004 Jan Muster - Viel Spass!");
		        
		        // The file is written for every giver, whether or not mailing is on.
		        storeWichtelmessage(wichtelMessage,currentOpfer);
		        
		        if( outputTo.equals("OutputToMail" )){
		          try{
			        sendWichtelmessage(wichtelMessage, currentOpfer,  
	                                          this.senderMail, this.smtpServer, this.mailSubject );
		          } catch( Exception e ){
                      JOptionPane.showMessageDialog(frame, 
                                                    new StringBuffer().append("Konnte Wichtelmail an \n\t")
                                                    .append(currentOpfer.getEmail()).append("\nnicht senden!\n")
                                                    .append("Überprüfen Sie Ihre Mail-Einstellungen")
                                                    .toString(),
                                                    "Fehler!", JOptionPane.ERROR_MESSAGE);
              e.printStackTrace();   
		          } 
		        } //end OutputToMail
		        
		    }
		}catch(Exception e){
		   e.printStackTrace();
		}
	 }
	
	public void storeWichtelmessage(StringBuffer message, WichtelOpfer currentOpfer){
		try{
	        // The name comes from toString, so a giver "X Y" writes "Wichtelfile_X Y.txt" in the
	        // working directory and replaces any earlier file with that name.
	        FileWriter fw = new FileWriter( new StringBuffer().append("Wichtelfile_")
	        		                           .append(currentOpfer)
	        		                           .append(".txt").toString() );
		    PrintWriter pw=new PrintWriter(fw);
		    
		    pw.print( message.toString() );
		    
		    pw.flush();
		    pw.close();
		}catch(Exception e){
			// A write failure is only printed, so generation goes on with the next giver.
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the participant to the configured subject: for subject "Wichteln!" and participant X Y
	 * the mail subject is "Wichteln! X Y (" followed by the email and ")".
	 */
	public void sendWichtelmessage(StringBuffer wichtelMessage, 
			                       WichtelOpfer currentOpfer, 
			                       String sender, 
			                       String smtpServer, 
			                       String mailSubject)throws Exception{
		try{
			DistributionMgr.getDistributionMgr()
			               .sendPlaintextMail(smtpServer, 
				                                  sender, 
				                                  currentOpfer.getEmail(), 
				                                  new StringBuffer()
				                                      .append(mailSubject)
				                                      .append(" ")
				                                      .append(currentOpfer.getVorname())
				                                      .append(" ")
				                                      .append(currentOpfer.getNachname())
				                                      .append(" (")
				                                      .append(currentOpfer.getEmail())
				                                      .append(")").toString(),
				                                      wichtelMessage.toString());
		}catch(Exception e){
			System.err.println( 
					new StringBuffer().
					         append("Unable to send Wichtelmessage to: ").
					         append(currentOpfer.getEmail()).toString() );
			// Rethrown after logging so that generateWichtelmessage can show its error dialog.
			throw e;
		}
	}
	
	//Setter - Methoden
	public void setHeader(String header){
		// Null becomes an empty string; otherwise StringBuffer.append would put the text "null"
		// into each message.
		if(header != null )
		    this.header = header;
		else 
			this.header = "";
	}
	
	public void setFooter(String footer){
		if(footer != null )
		    this.footer = footer;
		else 
			this.footer = "";
	}
	
	public void setOutputTo(String outputTo){
		this.outputTo = outputTo;
	}
	
	public void setOutputFormat(String outputFormat){
		this.outputFormat = outputFormat;
	}
	
	/**
	 * The values are stored as given and are read at the next mailing run.
	 */
	public void updateMailConfig(String senderMail, String smtpServer, String mailSubject){
		this.senderMail = senderMail;
		this.smtpServer = smtpServer;
		this.mailSubject = mailSubject;
	}

}
