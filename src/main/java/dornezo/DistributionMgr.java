/*
 * Sends single plain-text emails through an SMTP host with JavaMail, using one lazily created
 * shared instance. Callers get the instance from getDistributionMgr and call sendPlaintextMail.
 * That method checks both addresses with isValidEmailAdress, then builds a session, a MIME message
 * and a recipient, and hands the message to Transport. sendTestMail and main send one fixed
 * message with built-in settings and only print failures.
 */
package dornezo;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class DistributionMgr{
    
    static DistributionMgr dm = null;
    
    private DistributionMgr(){ 
    	
    }
       
    /**
     * The first call creates the instance and every later call returns that same object; the
     * constructor is private, so this accessor is the way to get one.
     */
    public static DistributionMgr getDistributionMgr(){
        try{
	        if( dm == null )
	        	dm = new DistributionMgr();
        }catch(Exception e){
           e.printStackTrace();
        }
        return dm;
    }
    
    
    /**
     * Both addresses must parse as internet addresses, or nothing is sent and a plain Exception is
     * thrown. Failures while building or sending the message also reach the caller.
     */
    public void sendPlaintextMail(String smtpServer, String from, String to, String subject, String message) throws Exception{
        if(isValidEmailAdress(from) && isValidEmailAdress(to)){
           Properties props = new Properties();
           props.put("mail.smtp.host", smtpServer);
           // Only the host property is set, so no port or login is configured and JavaMail's
           // defaults apply.
           Session session = Session.getInstance(props);
           InternetAddress fromAddr = new InternetAddress( from );
           InternetAddress toAddr = new InternetAddress( to );
           MimeMessage msg = new MimeMessage( session );
           msg.setFrom( fromAddr );
           msg.addRecipient( Message.RecipientType.TO, toAddr );  
           msg.setSubject( subject );
           msg.setText( message );
           Transport.send( msg );
        } else {
          throw new Exception("sendPlaintextMail: from or to emailadress invalid!" );
        }
    }
    
    /**
     * An address counts as valid when the InternetAddress constructor accepts the string; any
     * exception it throws is printed and turns the result to false.
     */
    public boolean isValidEmailAdress(String emailAddr){
       boolean result = true;
       try{
            new InternetAddress(emailAddr);
       }catch(Exception e){
           result = false;
           e.printStackTrace();
       }
       return result;
    }
    

    /**
     * Every exception, including a send failure, is caught and printed here, so main prints its
     * message whether or not the mail went out.
     */
    public void sendTestMail(){
    	try{
            String smtpServer = "post.strato.de";
            String from = "sender@mailhost.example";
            String to = "recipient@gifts.example";
            String subject = "TEST Wichtelmail 2004";
            String message = "Your text";
            Properties props = new Properties();
            // Setup mail server
            props.put("mail.smtp.host", smtpServer);
            Session session = Session.getInstance(props);
            InternetAddress fromAddr = new InternetAddress( from );
            InternetAddress toAddr = new InternetAddress( to );
            MimeMessage msg = new MimeMessage( session );
            msg.setFrom( fromAddr );
            msg.addRecipient( Message.RecipientType.TO, toAddr );  
            msg.setSubject( subject );
            msg.setText( message );
            Transport.send( msg );
    	}catch( Exception e){
    		e.printStackTrace();
    	}
    	
    }
    
    public static void main(String args[]){
    	try{
    		DistributionMgr.getDistributionMgr().sendTestMail();
    		System.err.println("DM : sendTestMail!");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
}//EOF CLASS DISTRIBUTION MGR
