/*
 * Represents a participant identified by first name, last name and email, together with the set of
 * participants this one must not give to. equals and hashCode both use the three identity fields,
 * so the exclusion set and the assignment map find participants by value. willBeschenken combines
 * the self check with the exclusion set for the pairing loop. Exclusions work in one direction
 * only: adding B to A's set does not restrict B.
 */
package dornezo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;

public class WichtelOpfer implements Serializable{
    
    protected String vorname=null;
    protected String nachname=null;
    protected String email=null;
    
    /**
     * Created empty by the constructor; loadWichtelList replaces it with a rebuilt copy after
     * deserialization.
     */
    protected HashSet ausgeschlosseneOpfer = null;
    
    public WichtelOpfer(String vorname, String nachname, String email){
        this.vorname=vorname;
        this.nachname=nachname;
        this.email=email;
        
        this.ausgeschlosseneOpfer = new HashSet();
    }
    
    public void addAusgeschlossenesOpfer(WichtelOpfer opfer){
       try{
           this.ausgeschlosseneOpfer.add(opfer);
       }catch(Exception e){
           e.printStackTrace();
       }
    }
    
    public void delAusgeschlossenesOpfer(WichtelOpfer opfer){
       try{
           this.ausgeschlosseneOpfer.remove(opfer);
       }catch(Exception e){
           e.printStackTrace();
       }
    }
    
    /**
     * Returns the set itself, so a caller that changes it changes this participant's exclusions.
     */
    public HashSet getAusgeschlosseneOpfer(){
    	return this.ausgeschlosseneOpfer;
    }
    
    public boolean hasAusgeschlossenesOpfer(WichtelOpfer opfer){
       if( this.ausgeschlosseneOpfer.contains(opfer) )
           return true;
       else
           return false;
    }
    
    public String getVorname(){
        return this.vorname;
    }
    
    public String getNachname(){
        return this.nachname;
    }
    
    public String getEmail(){
    	return this.email;
    }
    
    /**
     * False for the participant itself (compared by value, not identity) and for anyone in the
     * exclusion set; true otherwise.
     */
    public boolean willBeschenken(WichtelOpfer opfer){
        boolean result = true;
        try{
	        if( !this.equals(opfer)){
	           if(ausgeschlosseneOpfer.contains(opfer)){
	               result=false;
	           }
	        }else{
	            result = false;
	        }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * A null name or email in this object throws during the comparison; the exception is printed
     * and the result is false.
     */
    public boolean equals(Object o){
        boolean result = false;
        try{
            if( o instanceof WichtelOpfer ){
                WichtelOpfer opfer = (WichtelOpfer) o;
                if( this.vorname.equals( opfer.vorname )
                    && this.nachname.equals( opfer.nachname )
                    && this.email.equals( opfer.email ) )
                    result = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Built from the same three fields as equals, so equal participants are found in the sets.
     */
    public int hashCode(){
        return Objects.hash( this.vorname, this.nachname, this.email );
    }
    
    /**
     * Used as the display name in messages and as part of the file name in StorageMgr; the email
     * is left out.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append(this.vorname);
        buf.append(" ");
        buf.append(this.nachname);
        return buf.toString();
    }
    
}//EOF CLASS WICHTELOPFER
